/*
 * Parses a login-validation response into a ValidLogin that carries the whole envelope in
 * invokeResult. It throws only when the result is unsuccessful and its code is not 10. An
 * unsuccessful code 10 is returned for the caller to inspect.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.ValidLogin;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

public class ValidLoginResultDecoder
        implements IConverter<JSONObject, ValidLogin> {

    @Override
    public ValidLogin converter(JSONObject obj) throws Exception {
        BusinessResult br = JSONUtil.fromJson(obj.toString(),
                BusinessResult.class);

        ValidLogin vl = new ValidLogin();
        vl.invokeResult = br;
        if (br.getResult().getResultCode() != 10
                && !br.getResult().isSucc()) {
            throw br.getResult().getException();
        }

        return vl;
    }

}
