package com.drarezo.mail;

/** The message counts of an account, as stats listeners are told them (no counts are sent yet). */
public class AccountStats {
}
