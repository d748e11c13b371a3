package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Line data as sent by the server, with its stations. Every field is boxed, so a key missing from
 * the JSON leaves that field null.
 */
public class WsLine {
    @Expose
    @SerializedName("Id")
    private Long id;

    @Expose
    @SerializedName("Order")
    private Integer order;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("IconPath")
    private String iconPath;

    @Expose
    @SerializedName("Initials")
    private String initials;

    @Expose
    @SerializedName("Stations")
    private List<WsStation> stationList;

    public String getIconPath() {
        return iconPath;
    }

    public Long getId() {
        return id;
    }

    public String getInitials() {
        return initials;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public List<WsStation> getStationList() {
        return stationList;
    }
}
