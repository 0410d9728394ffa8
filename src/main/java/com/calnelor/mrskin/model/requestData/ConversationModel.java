/*
 * Supplies ListModel with the string service's conversation-list call, which load sends with the
 * body built from the caller's params.
 */
package com.calnelor.mrskin.model.requestData;

import com.Renladex.RetroFactory;

import okhttp3.RequestBody;
import retrofit2.Call;

/** The conversation list, paged by page_index. */
public class ConversationModel extends ListModel {
    @Override
    protected Call call(RequestBody body) {
        return RetroFactory.getIstance().getStringService().getConversationList(body);
    }
}
