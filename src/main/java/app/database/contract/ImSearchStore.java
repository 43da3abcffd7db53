/*
 * Stores groups through an ORMLite Dao and keeps a ConcurrentHashMap cache that is filled on save
 * and on reading by id. A change made by column update drops the cache entry instead of refreshing
 * it.
 */
package app.database.contract;

import com.drarezo.im.api.model.TeamInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The groups of the local IM database (table TeamInfo), with a copy in memory of each group read
 * or saved.
 */
public class ImSearchStore {
    private final Dao<TeamInfo, String> dao;
    private final Map<String, TeamInfo> memory = new ConcurrentHashMap<>();

    public ImSearchStore(Dao<TeamInfo, String> dao) {
        this.dao = dao;
    }

    public void saveTeam(TeamInfo team) throws SQLException {
        dao.createOrUpdate(team);
        // ConcurrentHashMap takes no null keys, so a team with no team_id fails here after its row
        // has been written.
        memory.put(team.getTeam_id(), team);
    }

    public void saveTeams(List<TeamInfo> teams) throws SQLException {
        for (TeamInfo team : teams) {
            saveTeam(team);
        }
    }

    public TeamInfo getTeam(String teamId) throws SQLException {
        TeamInfo team = dao.queryForId(teamId);
        if (team != null) {
            memory.put(teamId, team);
        }
        return team;
    }

    public TeamInfo getTeamById(String teamId) throws SQLException {
        return getTeam(teamId);
    }

    /**
     * Never reads the database: returns null until the team has been saved or read by id here.
     */
    public TeamInfo getTeamFromMemory(String teamId) {
        return memory.get(teamId);
    }

    public List<TeamInfo> getAllTeams() throws SQLException {
        // Rows read here are not put in the cache.
        return dao.queryForAll();
    }

    public int deleteTeam(String teamId) throws SQLException {
        memory.remove(teamId);
        return dao.deleteById(teamId);
    }

    /** Records that the stored members are those of the group's latest member change. */
    public void markMembersUpdated(String teamId) throws SQLException {
        TeamInfo team = dao.queryForId(teamId);
        if (team != null) {
            // Copies member_updated_at into the member-query timestamp; saving the team also
            // refreshes its cache entry.
            team.setQueryMembersTimestamp(team.getMember_updated_at());
            saveTeam(team);
        }
    }

    public int updateHead(String teamId, String headUrl) throws SQLException {
        // The column update bypasses the cached object, so its entry is dropped and the next
        // getTeam reloads the team with the new head.
        memory.remove(teamId);
        UpdateBuilder<TeamInfo, String> update = dao.updateBuilder();
        update.updateColumnValue("headinfo", headUrl).where().eq("team_id", teamId);
        return update.update();
    }

    public void updateTopAccounts(String teamId, List<String> topAccounts, List<String> topAppkeys) throws SQLException {
        // Reads the row from the database, not the cache, so the saved object starts from the
        // stored values.
        TeamInfo team = dao.queryForId(teamId);
        if (team != null) {
            team.setTopAccount(topAccounts);
            team.setTopAppkey(topAppkeys);
            saveTeam(team);
        }
    }
}
