package com.branoro.brcode.result;

import com.google.zxing.client.result.AddressBookParsedResult;

/**
 * A business card (vCard or MECARD) with the app's X-IDENTIFY field ("package#chat#uid#appkey",
 * "package#groupchat#sid"), empty when the card has none.
 */
public class MideaAddressBookParsedResult extends ParsedResult {
    private final AddressBookParsedResult card;
    private final String xIdentify;

    public MideaAddressBookParsedResult(AddressBookParsedResult card, String xIdentify) {
        super(ParsedResultType.MIDEA_ADDRESS_BOOK, card.getDisplayResult());
        this.card = card;
        this.xIdentify = xIdentify;
    }

    public String getXIdentify() {
        return xIdentify;
    }

    public String[] getNames() {
        return card.getNames();
    }

    public String[] getNicknames() {
        return card.getNicknames();
    }

    public String getPronunciation() {
        return card.getPronunciation();
    }

    public String[] getPhoneNumbers() {
        return card.getPhoneNumbers();
    }

    public String[] getPhoneTypes() {
        return card.getPhoneTypes();
    }

    public String[] getEmails() {
        return card.getEmails();
    }

    public String[] getEmailTypes() {
        return card.getEmailTypes();
    }

    public String getNote() {
        return card.getNote();
    }

    public String getInstantMessenger() {
        return card.getInstantMessenger();
    }

    public String[] getAddresses() {
        return card.getAddresses();
    }

    public String[] getAddressTypes() {
        return card.getAddressTypes();
    }

    public String getOrg() {
        return card.getOrg();
    }

    public String getTitle() {
        return card.getTitle();
    }

    public String[] getURLs() {
        return card.getURLs();
    }

    public String getBirthday() {
        return card.getBirthday();
    }

    public String[] getGeo() {
        return card.getGeo();
    }
}
