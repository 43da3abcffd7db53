/*
 * Builds a UserVCardModel for a user whose contactExtras is plain text, with one office field and
 * isDisplayNull on. It checks that the card still holds that one field, with a null value.
 */
package com.drarezo.contacts.model;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import com.branoro.model.OrganizationUser;
import com.branoro.model.VCardExtInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VCardFieldFactoryTest {

    /** A colleague whose contact extras are plain text, not JSON, still gets a card with an empty office field. */
    @Test
    public void cardBuildsWhenExtrasAreNotJson() {
        OrganizationUser user = new OrganizationUser();
        user.uid = "carol";
        user.contactExtras = "Room 301";
        VCardExtInfo.Field office = new VCardExtInfo.Field();
        office.fieldCode = "FD_Office";
        VCardExtInfo info = new VCardExtInfo();
        info.isDisplayNull = true;
        info.fieldList = Collections.singletonList(office);

        UserVCardModel card = new UserVCardModel(new ContextWrapper(null), user, info);

        assertEquals(1, card.getList().size());
        // The field stays in the list without a value because isDisplayNull is set; the plain
        // extras text does not become the office value.
        assertEquals(null, ((VCardTxtField) card.getList().get(0)).getValue());
    }
}
