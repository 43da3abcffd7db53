/*
 * Tests the position ordering and the card model built on it. The helper makes bare
 * OrganizationUser values with only the main flag and index set. The first test sorts three of
 * them with PositionComparator. The second gives a main position one extra position in the same
 * department and builds a UserVCardModel with a single department field.
 */
package com.drarezo.contacts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContextWrapper;

import com.branoro.model.OrganizationUser;
import com.branoro.model.VCardExtInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
        // Index 5 is the highest, so its coming first shows the main flag outranks the index: [2,
        // 1, main 5] sorts to [main 5, 1, 2].
        OrganizationUser main = position(true, 5);
        List<OrganizationUser> positions = new ArrayList<>(Arrays.asList(second, first, main));

        positions.sort(PositionComparator.INSTANCE);

        // assertSame checks identity, so the sort must have moved the original objects.
        assertSame(main, positions.get(0));
        assertSame(first, positions.get(1));
        assertSame(second, positions.get(2));
    }

    /** A colleague with a second position in the main position's department keeps the main one on the card. */
    @Test
    public void cardKeepsMainPositionOfDepartment() {
        OrganizationUser main = position(true, 0);
        main.uid = "carol";
        main.setDeptId("D2");
        main.departmentname = "Engineering";
        main.positionname = "Engineer";
        OrganizationUser deputy = position(false, 1);
        deputy.setDeptId("D2");
        deputy.departmentname = "Engineering";
        deputy.positionname = "Deputy";
        main.otherPositions = new ArrayList<>(Collections.singletonList(deputy));
        VCardExtInfo.Field dept = new VCardExtInfo.Field();
        dept.fieldCode = "FD_Dept";
        VCardExtInfo info = new VCardExtInfo();
        info.isDisplayNull = true;
        info.fieldList = Collections.singletonList(dept);

        UserVCardModel card = new UserVCardModel(new ContextWrapper(null), main, info);

        assertEquals(1, card.getList().size());
        // Two positions in D2 still give one entry, whose value joins department and position name
        // with an underscore: Engineering + _ + Engineer.
        assertEquals("Engineering_Engineer", ((VCardTxtField) card.getList().get(0)).getValue());
    }
}
