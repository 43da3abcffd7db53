package com.drarezo.contacts.model;

import static org.junit.Assert.assertSame;

import com.branoro.model.OrganizationUser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A colleague's card lists the main position first, then the others by position index. */
public class PositionComparatorTest {

    private static OrganizationUser position(boolean main, int idx) {
        OrganizationUser user = new OrganizationUser();
        user.mainPosition = main;
        user.positionIdx = idx;
        return user;
    }

    @Test
    public void mainPositionFirstThenByIndex() {
        OrganizationUser second = position(false, 2);
        OrganizationUser first = position(false, 1);
        OrganizationUser main = position(true, 5);
        List<OrganizationUser> positions = new ArrayList<>(Arrays.asList(second, first, main));

        positions.sort(PositionComparator.INSTANCE);

        assertSame(main, positions.get(0));
        assertSame(first, positions.get(1));
        assertSame(second, positions.get(2));
    }
}
