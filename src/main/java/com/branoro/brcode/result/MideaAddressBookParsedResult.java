/*
 * Wraps a ZXing address-book result with one extra string, and each card getter forwards to the
 * wrapped card. The display text is taken from the card once, at construction. When the object is
 * serialized, writeReplace puts a SerialForm in its place, which copies every card field plus the
 * extra string. On reading, readResolve builds a new card from those fields and a new wrapper
 * around it, so the wrapped card object itself is never written to the stream.
 */
package com.branoro.brcode.result;

import com.google.zxing.client.result.AddressBookParsedResult;

import java.io.Serializable;

/**
 * A business card (vCard or MECARD) with the app's X-IDENTIFY field ("package#chat#uid#appkey",
 * "package#groupchat#sid"), empty when the card has none. Serializable (as its fields), so it can
 * travel in an Intent.
 */
public class MideaAddressBookParsedResult extends ParsedResult implements Serializable {
    /**
     * Every getter except getXIdentify reads from this card. It must not be null, because the
     * constructor reads its display result.
     */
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

    /**
     * Java serialization calls this instead of writing this object. The stream then holds only the
     * plain String and String[] fields of SerialForm.
     */
    private Object writeReplace() {
        return new SerialForm(this);
    }

    /** The card's fields; read back as a new result. */
    private static class SerialForm implements Serializable {
        private final String[] names, nicknames, phoneNumbers, phoneTypes, emails, emailTypes, addresses, addressTypes, urls, geo;
        private final String pronunciation, instantMessenger, note, org, birthday, title, xIdentify;

        SerialForm(MideaAddressBookParsedResult r) {
            names = r.getNames();
            nicknames = r.getNicknames();
            pronunciation = r.getPronunciation();
            phoneNumbers = r.getPhoneNumbers();
            phoneTypes = r.getPhoneTypes();
            emails = r.getEmails();
            emailTypes = r.getEmailTypes();
            instantMessenger = r.getInstantMessenger();
            note = r.getNote();
            addresses = r.getAddresses();
            addressTypes = r.getAddressTypes();
            org = r.getOrg();
            birthday = r.getBirthday();
            title = r.getTitle();
            urls = r.getURLs();
            geo = r.getGeo();
            xIdentify = r.getXIdentify();
        }

        /**
         * The arguments must follow the order of ZXing's AddressBookParsedResult constructor:
         * names, nicknames, pronunciation, phones, phone types, emails, email types, IM, note,
         * addresses, address types, org, birthday, title, URLs, geo. Most of these are Strings or
         * String arrays, so swapping two would compile and silently put values in the wrong
         * fields.
         */
        private Object readResolve() {
            return new MideaAddressBookParsedResult(new AddressBookParsedResult(names, nicknames, pronunciation, phoneNumbers, phoneTypes,
                    emails, emailTypes, instantMessenger, note, addresses, addressTypes, org, birthday, title, urls, geo), xIdentify);
        }
    }
}
