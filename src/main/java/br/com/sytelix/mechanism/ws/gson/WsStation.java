/*
 * Plain holder for one station record, with Gson mapping the Id, LineId, Name, IconPath, Order and
 * Initials keys onto fields. The getters and setters expose those fields unchanged. Wrapper types
 * are used, so any key missing from the JSON reads back as null rather than 0 or false.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsStation {
    /**
     * Boxed id: compare with equals rather than ==, since two Long objects outside the small
     * cached range are distinct even when equal in value.
     */
    @Expose
    @SerializedName("Id")
    private Long id;

    @Expose
    @SerializedName("LineId")
    private Long lineId;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("IconPath")
    private String iconPath;

    /**
     * Boxed, so code that sorts stations by order must handle null; unboxing a missing value
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("Order")
    private Integer order;

    @Expose
    @SerializedName("Initials")
    private String initials;

    public String getIconPath() {
        return iconPath;
    }

    public Long getId() {
        return id;
    }

    public String getInitials() {
        return initials;
    }

    public Long getLineId() {
        return lineId;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setIconPath(final String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setInitials(final String initials) {
        this.initials = initials;
    }

    public void setLineId(final Long lineId) {
        this.lineId = lineId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOrder(final Integer order) {
        this.order = order;
    }
}
