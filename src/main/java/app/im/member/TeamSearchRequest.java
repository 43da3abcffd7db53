/*
 * Mutable public fields, set directly; unset ints stay 0 and strings null.
 */
package app.im.member;

/**
 * The data of team/search_teams.
 */
public class TeamSearchRequest {
    public String appKey;
    public String content;
    public int searchType;
    public int page;
    public String type;
}
