/*
 * Body of NewsRestClient.getComment: the module in dto, plus page and pageSize, both held as
 * strings. It has setters only.
 */
package com.branoro.news.rest.request;

/** One page of a news item's comments. */
public class GetCommentRequest {
    private Dto dto;
    private String page;
    private String pageSize;

    public void setDto(Dto dto) {
        this.dto = dto;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
