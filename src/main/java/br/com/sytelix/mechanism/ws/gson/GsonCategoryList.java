/*
 * Response wrapper whose ReturnData array becomes the category list; the getter returns null when
 * that key is absent or null.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GsonCategoryList extends GsonBase {

    @Expose(serialize = false)
    @SerializedName("ReturnData")
    private List<WsCategory> wsCategoryList;

    public List<WsCategory> getCategoryList() {
        return wsCategoryList;
    }
}
