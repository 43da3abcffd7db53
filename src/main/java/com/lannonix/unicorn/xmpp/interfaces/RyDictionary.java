/*
 * Declares a keyword search that returns Record hits, along with the integer codes that tag each
 * hit. Each top-level source code is a multiple of ten from 10 to 50. Its sub-field codes share
 * its tens digit, so ORG_PHONE 13 belongs to ORG 10 and VCARD_SIP 56 belongs to VCARD 50. The code
 * 99 falls outside that scheme.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.List;

public interface RyDictionary {
	static final int DICTIONARY_TYPE_ORG = 10;
	static final int DICTIONARY_TYPE_ROSTER = 20;
	static final int DICTIONARY_TYPE_GROUP_CHAT = 30;
	static final int DICTIONARY_TYPE_DISCUSSION = 40;
	static final int DICTIONARY_TYPE_VCARD = 50;
    static final int VALUE_DICTIONARY_TYPE_OTHER = 99;

    /**
     * Lists the five multiple-of-ten codes as an int[], the same shape as the types parameter of
     * the three-argument search; 99 is not in it.
     */
    static final int DICTIONARY_TYPE_ALL[] = {DICTIONARY_TYPE_ORG, DICTIONARY_TYPE_ROSTER, DICTIONARY_TYPE_GROUP_CHAT, DICTIONARY_TYPE_DISCUSSION, DICTIONARY_TYPE_VCARD};

	static final int DICTIONARY_TYPE_ORG_JID = 11;
	static final int DICTIONARY_TYPE_ORG_NAME = 12;
	static final int DICTIONARY_TYPE_ORG_PHONE = 13;
	static final int DICTIONARY_TYPE_ORG_SIP = 14;
	static final int DICTIONARY_TYPE_ORG_MOBILE = 15;
	static final int DICTIONARY_TYPE_ORG_NUMBER = 16;

	static final int DICTIONARY_TYPE_ROSTER_JID = 21;
	static final int DICTIONARY_TYPE_ROSTER_NAME = 22;

	static final int DICTIONARY_TYPE_GROUP_CHAT_JID = 31;
	static final int DICTIONARY_TYPE_GROUP_CHAT_NAME = 32;
    static final int DICTIONARY_TYPE_GROUP_CHAT_SUBJECT = 33;

	/**
	 * The discussion group has this single sub-code; no 41 is declared.
	 */
	static final int DICTIONARY_TYPE_DISCUSSION_SUBJECT = 42;

	static final int DICTIONARY_TYPE_VCARD_NICKNAME = 51;
	static final int DICTIONARY_TYPE_VCARD_NAME = 52;
	static final int DICTIONARY_TYPE_VCARD_PHONE_WORK = 53;
	static final int DICTIONARY_TYPE_VCARD_PHONE_HOME = 54;
	static final int DICTIONARY_TYPE_VCARD_MOBIE = 55;
	static final int DICTIONARY_TYPE_VCARD_SIP = 56;
	
	List<Record> search(String keywords, int limit);
	List<Record> search(String keywords, int limit, int[] types);

    /**
     * Declared inside an interface, this class is implicitly public and static, so it is created
     * without an enclosing instance.
     */
    public class Record {
        private String content;
        private String keyword;
        private int type;
        private int subType;
        /**
         * The constructor takes keyword before content, which is the reverse of the field order,
         * so callers must pass them in this order.
         */
        public Record(String keyword, String content, int type, int subType) {
            this.content = content;
            this.keyword = keyword;
            this.type = type;
            this.subType = subType;
        }
        public String getContent() {
            return content;
        }
        public String getKeyword() {
            return keyword;
        }
        public int getType() {
            return type;
        }
        public int getSubType() {
            return subType;
        }
    }
}
