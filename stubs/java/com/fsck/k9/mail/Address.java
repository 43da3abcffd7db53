// Stand-in for com.fsck.k9.mail.Address (K-9 mail library, never published): a mail address with its display
// name, unpacked from K-9's stored form (addresses separated by U+0001, address and name by U+0000).
package com.fsck.k9.mail;

import java.util.ArrayList;
import java.util.List;

public class Address {
    private final String address;
    private final String personal;

    public Address(String address, String personal) {
        this.address = address;
        this.personal = personal;
    }

    public String getAddress() {
        return address;
    }

    public String getPersonal() {
        return personal;
    }

    public static Address[] unpack(String addressList) {
        if (addressList == null || addressList.isEmpty()) return new Address[0];
        List<Address> out = new ArrayList<>();
        for (String item : addressList.split("\u0001")) {
            if (item.isEmpty()) continue;
            int cut = item.indexOf('\u0000');
            out.add(cut < 0 ? new Address(item, null) : new Address(item.substring(0, cut), item.substring(cut + 1)));
        }
        return out.toArray(new Address[0]);
    }

    @Override
    public String toString() {
        return personal == null || personal.isEmpty() ? address : personal + " <" + address + ">";
    }
}
