/*
 * Parses an authorization response into an AuthVehicle that carries the whole envelope in
 * invokeResult. It throws only when the result is unsuccessful and its code is not 1. A failed
 * result with code 1 is returned for the caller to inspect.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.AuthVehicle;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

public class TakeAuthResultDecoder
        implements IConverter<JSONObject, AuthVehicle> {

    @Override
    public AuthVehicle converter(JSONObject obj) throws Exception {
        BusinessResult br = JSONUtil.fromJson(obj.toString(),
                BusinessResult.class);

        AuthVehicle vl = new AuthVehicle();
        vl.invokeResult = br;
        if (br.getResult().getResultCode() != 1
                && !br.getResult().isSucc()) {
            throw br.getResult().getException();
        }

        return vl;
    }

}
