/*
 * Reads and writes group member rows through an ORMLite Dao. Most lookups, updates and deletes are
 * narrowed by the shared member() helper to one group, one account and, optionally, one app.
 * Saving reuses the id of a row already stored for the same member, so createOrUpdate overwrites
 * that row instead of adding a second one.
 */
package app.database.contract;

import com.drarezo.im.api.model.Member;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * The group members of the local IM database (table Member), keyed by team_id, account and
 * accountApp.
 */
public class GroupMemberDaoHolder {
    public final Dao<Member, Long> dao;

    public GroupMemberDaoHolder(Dao<Member, Long> dao) {
        this.dao = dao;
    }

    /** Limits the statement to the member; a null app matches any. */
    private static <T> Where<Member, T> member(Where<Member, T> where, String teamId, String account, String app) throws SQLException {
        where.eq(Member.COLUMN_MEMBER_TEAM_ID, teamId).and().eq(Member.COLUMN_MEMBER_UID, account);
        // With a null app the clause ends after team and account, so every row of that account in
        // the group matches, whatever its app.
        return app == null ? where : where.and().eq(Member.COLUMN_MEMBER_APPKEY, app);
    }

    public List<Member> getMembers(String teamId) throws SQLException {
        return dao.queryBuilder().where().eq(Member.COLUMN_MEMBER_TEAM_ID, teamId).query();
    }

    public Member getMember(String teamId, String account, String app) throws SQLException {
        // queryForFirst yields one row; with a null app and several matching rows, only one of
        // them is returned.
        return member(dao.queryBuilder().where(), teamId, account, app).queryForFirst();
    }

    /** Replaces the stored members of the group with these. */
    public void saveMembers(String teamId, List<Member> members) throws SQLException {
        DeleteBuilder<Member, Long> delete = dao.deleteBuilder();
        // Every row of the group is deleted before the new list is saved, so members missing from
        // the list are dropped.
        delete.where().eq(Member.COLUMN_MEMBER_TEAM_ID, teamId);
        delete.delete();
        saveMembers(members);
    }

    public void saveMembers(List<Member> members) throws SQLException {
        for (Member member : members) {
            // When a stored row with the same team, account and app is found, its id is copied
            // onto the new object, so createOrUpdate updates that row instead of inserting a
            // duplicate.
            Member old = getMember(member.getTeam_id(), member.getAccount(), member.getAccountApp());
            if (old != null) {
                member.setId((int) old.getId());
            }
            dao.createOrUpdate(member);
        }
    }

    public int deleteMember(String teamId, String account, String app) throws SQLException {
        DeleteBuilder<Member, Long> delete = dao.deleteBuilder();
        member(delete.where(), teamId, account, app);
        // Returns the number of rows deleted, which is 0 when nothing matched.
        return delete.delete();
    }

    /** The member has left the group: its row goes. */
    public int updateMemberState(String teamId, String account, String app) throws SQLException {
        return deleteMember(teamId, account, app);
    }

    public int updateMemberRole(String teamId, String[] accounts, String role) throws SQLException {
        UpdateBuilder<Member, Long> update = dao.updateBuilder();
        // The role is set only on the listed accounts of this group, whatever their app.
        update.updateColumnValue(Member.COLUMN_MEMBER_ROLE, role).where().eq(Member.COLUMN_MEMBER_TEAM_ID, teamId)
                .and().in(Member.COLUMN_MEMBER_UID, (Object[]) accounts);
        return update.update();
    }

    public int updateCreator(String teamId, String app, String account, String role) throws SQLException {
        UpdateBuilder<Member, Long> update = dao.updateBuilder();
        update.updateColumnValue(Member.COLUMN_MEMBER_ROLE, role);
        member(update.where(), teamId, account, app);
        return update.update();
    }

    public int updateMember(Member member) throws SQLException {
        // Updates by the member's id, so the object must carry the id of a stored row; update
        // below does the same.
        return dao.update(member);
    }

    public int update(Member member) throws SQLException {
        return dao.update(member);
    }
}
