/*
 * Attaches user records to contact-group entries and prunes entries for which no user arrived.
 * userMaps, keyed by uid, is consumed as the loop runs: each matched entry is removed, so
 * afterwards it holds only unmatched entries. The groups inside result are edited in place and the
 * same result object is returned, so a second call sees the already-reduced map.
 */
package g.v.o.contact;

import android.text.TextUtils;

import com.drarezo.http.result.Result;
import com.branoro.core.impl.OrganizationCoreImpl;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationUser;

import androidx.collection.ArrayMap;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactMerger implements Function<List<OrganizationUser>, Result<List<ContactGroup>>> {
    public final OrganizationCoreImpl core;
    public final ArrayMap userMaps;
    public final Result result;

    public ContactMerger(OrganizationCoreImpl core, ArrayMap userMaps, Result result) {
        this.core = core;
        this.userMaps = userMaps;
        this.result = result;
    }

    @Override
    public Result<List<ContactGroup>> apply(List<OrganizationUser> organizationUsers) throws Exception {
        for (OrganizationUser user : organizationUsers) {
            // Removing the match here is what leaves userMaps holding only unmatched entries for
            // the pruning step. For example, with entries u1 and u2 and users [u1], only u2
            // remains.
            ContactUserMap map = (ContactUserMap) userMaps.remove(user.getUid());
            if (map != null) {
                map.setUser(user);
            }
            ContactUserMap contactUserMap = (ContactUserMap) userMaps.get(user.getUid());
            if (contactUserMap != null) {
                contactUserMap.setUser(user);
            }
        }
        // Entries left over have no matching user; drop them from their groups
        if (userMaps.size() > 0) {
            Set<Map.Entry<String, ContactUserMap>> entries = userMaps.entrySet();
            for (Map.Entry<String, ContactUserMap> entry : entries) {
                // A leftover entry is removed from every group whose id equals the entry's group
                // id; TextUtils.equals also treats two null ids as equal.
                List<ContactGroup> contactGroupList = (List<ContactGroup>) result.getData();
                for (ContactGroup contactGroup : contactGroupList) {
                    String groupId = contactGroup.getId();
                    if (TextUtils.equals(groupId, entry.getValue().getGroupId())) {
                        contactGroup.getContactUserMaps().remove(entry.getValue());
                    }
                }
            }
        }
        return result;
    }
}
