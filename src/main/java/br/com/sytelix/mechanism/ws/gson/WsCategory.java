package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Occurrence category as sent by the server. Serializable, since it travels as an Intent extra and
 * inside DenounceItem. Every field is boxed, so a key missing from the JSON leaves that field null.
 */
public class WsCategory implements Serializable {
    @Expose
    @SerializedName("Id")
    private Long id;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("IconPath")
    private String iconPath;

    /**
     * May be null; CategoryBO unboxes it to sort.
     */
    @Expose
    @SerializedName("Order")
    private Integer order;

    @Expose
    @SerializedName("SeverityType")
    private Integer severityType;

    public String getIconPath() {
        return iconPath;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public Integer getSeverityType() {
        return severityType;
    }

    public void setIconPath(final String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOrder(final Integer order) {
        this.order = order;
    }

    public void setSeverityType(final Integer severityType) {
        this.severityType = severityType;
    }
}
