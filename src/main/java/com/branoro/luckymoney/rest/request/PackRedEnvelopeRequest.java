package com.branoro.luckymoney.rest.request;

/** Form of packing a red packet (fields are the form's names). */
public class PackRedEnvelopeRequest {
    public String jid;
    public String received_id;
    public String received_ids;
    public String message;
    public String quantity;
    public String total_amount;
    public String type;
    public String unit_amount;
    public String src;
    public String accessToken;
    public String redCoverUrl;

    public void setRedCoverUrl(String redCoverUrl) {
        this.redCoverUrl = redCoverUrl;
    }
}
