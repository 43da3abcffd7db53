// Stand-in for com.fsck.k9.mail.Address (K-9 mail library, never published): a mail address with its display
// name, unpacked from K-9's stored form (addresses separated by U+0001, address and name by U+0000), and packed into it.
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

    /** The stored form that unpack reads. */
    public static String pack(Address[] addresses) {
        StringBuilder packed = new StringBuilder();
        for (Address address : addresses) {
            if (packed.length() > 0) packed.append('\u0001');
            packed.append(address.address);
            if (address.personal != null) packed.append('\u0000').append(address.personal);
        }
        return packed.toString();
    }

    @Override
    public String toString() {
        return personal == null || personal.isEmpty() ? address : personal + " <" + address + ">";
    }
}
