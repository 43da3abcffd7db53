/*
 * Gson model of a group chat search filter that carries two lists of name strings.
 */
package app.model.team;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 群聊搜索过滤模型
 */
public class NameMatchFilter {

    @SerializedName(value = "name_match_list")
    public List<String> nameMatchList;
    @SerializedName(value = "name_included_list")
    public List<String> nameIncludedList;

    /**
     * A null list yields a new empty list on each call, so items added to it are not kept unless a
     * list is set first.
     */
    public List<String> getNameIncludedList() {
        return nameIncludedList == null ? new ArrayList<>() : nameIncludedList;
    }

    public List<String> getNameMatchList() {
        return nameMatchList == null ? new ArrayList<>() : nameMatchList;
    }

    public void setNameIncludedList(final List<String> nameIncludedList) {
        this.nameIncludedList = nameIncludedList;
    }

    /**
     * Takes an ArrayList, unlike the other setter's List parameter.
     */
    public void setNameMatchList(final ArrayList<String> nameMatchList) {
        this.nameMatchList = nameMatchList;
    }
}
