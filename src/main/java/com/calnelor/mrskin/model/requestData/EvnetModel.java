/*
 * Supplies ListModel with the string service's event-list call; body building and delivery come
 * from ListModel.load.
 */
package com.calnelor.mrskin.model.requestData;

import com.Renladex.RetroFactory;

import okhttp3.RequestBody;
import retrofit2.Call;

/** The event (contest theme) list. */
public class EvnetModel extends ListModel {
    @Override
    protected Call call(RequestBody body) {
        return RetroFactory.getIstance().getStringService().getEventList(body);
    }
}
