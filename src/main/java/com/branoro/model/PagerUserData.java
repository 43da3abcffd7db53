package com.branoro.model;

import java.util.List;

/**
 * One page of the users of a department.
 */
public class PagerUserData {
    public int pageNum;
    public int pageSize;
    public int total;
    public List<OrganizationUser> list;

    /**
     * Paging state of one department list: the next page to load (0 when all are loaded) and the
     * last error met while loading.
     */
    public static class Storage {
        public String deptId;
        public int page = 1;
        public boolean throwException;
        public Throwable exception;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public boolean isThrowException() {
            return throwException;
        }

        public void setThrowException(boolean throwException) {
            this.throwException = throwException;
        }

        public Throwable getException() {
            return exception;
        }

        public void setException(Throwable exception) {
            this.exception = exception;
        }

        public void destroy() {
            deptId = null;
            exception = null;
            page = 0;
        }
    }
}
