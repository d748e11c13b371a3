/*
 * Serializable value holder for one report entry: display text and icon resource, plus the place
 * type, line, station, train, category and observation chosen for it.
 */
package br.com.sytelix.presentation.adapter;

import br.com.fenlerel.storage.vo.Line;
import br.com.fenlerel.storage.vo.Station;
import br.com.sytelix.business.types.PlaceType;
import br.com.sytelix.mechanism.ws.gson.WsCategory;

import java.io.Serializable;

public class DenounceItem implements Serializable {

    public String text;
    public String details;
    public PlaceType placeType;
    public Line line;
    public Station station;
    public String train;
    public WsCategory category;
    public String observation;
    public int imageRes;

}
