package com.brivino.sirui.imp.codec;

import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.codec.ParameterConvertor;

/**
 * Request converter of the customer update: the profile fields plus the customer id, the birthday
 * text and the verification code the screens set.
 */
public class CustomerParameterConvertor extends ParameterConvertor<Customer> {

	public CustomerParameterConvertor() {
		super(new String[]{"EntityID", "Name", "CustomerSex", "CustomerBirthday", "CustomerBirthdayStr", "CustomerUserName",
				"CustomerPassword", "CustomerPhone", "CustomerEmail", "CustomerAddress", "CustomerIDNumber", "WithEncrypt", "AuthCode"});
	}
}
