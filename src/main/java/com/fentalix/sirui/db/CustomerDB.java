package com.fentalix.sirui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.LoginCustomer;

/**
 * The logged-in customer's profile and phone ids, keyed by customer id.
 */
public class CustomerDB {

	/** Stores the customer of a login under the login's customer id, with its phone ids. */
	public static void updateCustomerTable(LoginCustomer loginCustomer) {
		Customer customer = loginCustomer.getCustomer();
		customer.setCustomerID(loginCustomer.getCustomerID());
		ContentValues values = mapToContentValues(customer);
		values.put(LabelTable.c_phoneToken, loginCustomer.getPhoneToken());
		values.put(LabelTable.c_phoneID, loginCustomer.getPhoneID());
		save(customer.getCustomerID(), values);
	}

	/** Stores the profile of a customer read from here earlier. */
	public static void updateCustomerTable(Customer customer) {
		save(customer.getCustomerID(), mapToContentValues(customer));
	}

	/** Null when no row has the id. */
	public static Customer getCustomerInfo(String id) {
		Customer customer = null;
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		Cursor cursor = db.query(LabelTable.CUSTOMER_TABLE, null, LabelTable.c_customerID + " = ? ", new String[]{id}, null, null, null);
		if (cursor.moveToNext()) {
			customer = new Customer();
			customer.setCustomerID(cursor.getInt(cursor.getColumnIndex(LabelTable.c_customerID)));
			customer.setCustomerIDNumber(cursor.getString(cursor.getColumnIndex(LabelTable.c_IDNumber)));
			customer.setName(cursor.getString(cursor.getColumnIndex(LabelTable.c_name)));
			customer.setCustomerUserName(cursor.getString(cursor.getColumnIndex(LabelTable.c_userName)));
			customer.setCustomerSex(cursor.getString(cursor.getColumnIndex(LabelTable.c_sexStr)));
			customer.setCustomerBirthday(cursor.getString(cursor.getColumnIndex(LabelTable.c_birthday)));
			customer.setCustomerPhone(cursor.getString(cursor.getColumnIndex(LabelTable.c_phone)));
			customer.setCustomerEmail(cursor.getString(cursor.getColumnIndex(LabelTable.c_email)));
			customer.setCustomerAddress(cursor.getString(cursor.getColumnIndex(LabelTable.c_address)));
		}
		cursor.close();
		return customer;
	}

	/** The stored customer with its phone ids; null when no row has the id. */
	public static LoginCustomer getLoginCustomerInfo(String id) {
		Customer customer = getCustomerInfo(id);
		if (customer == null) {
			return null;
		}
		LoginCustomer loginCustomer = new LoginCustomer();
		loginCustomer.setCustomer(customer);
		loginCustomer.setCustomerID(customer.getCustomerID());
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		Cursor cursor = db.query(LabelTable.CUSTOMER_TABLE, null, LabelTable.c_customerID + " = ? ", new String[]{id}, null, null, null);
		if (cursor.moveToNext()) {
			loginCustomer.setPhoneID(cursor.getString(cursor.getColumnIndex(LabelTable.c_phoneID)));
			loginCustomer.setPhoneToken(cursor.getString(cursor.getColumnIndex(LabelTable.c_phoneToken)));
		}
		cursor.close();
		return loginCustomer;
	}

	private static void save(int customerID, ContentValues values) {
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		String id = String.valueOf(customerID);
		if (getCustomerInfo(id) != null) {
			db.update(LabelTable.CUSTOMER_TABLE, values, LabelTable.c_customerID + " = ? ", new String[]{id});
		} else {
			db.insert(LabelTable.CUSTOMER_TABLE, null, values);
		}
	}

	private static ContentValues mapToContentValues(Customer customer) {
		ContentValues values = new ContentValues();
		values.put(LabelTable.c_customerID, customer.getCustomerID());
		values.put(LabelTable.c_IDNumber, customer.getCustomerIDNumber());
		values.put(LabelTable.c_name, customer.getName());
		values.put(LabelTable.c_userName, customer.getCustomerUserName());
		values.put(LabelTable.c_sexStr, customer.getCustomerSex());
		values.put(LabelTable.c_birthday, customer.getCustomerBirthday());
		values.put(LabelTable.c_phone, customer.getCustomerPhone());
		values.put(LabelTable.c_email, customer.getCustomerEmail());
		values.put(LabelTable.c_address, customer.getCustomerAddress());
		return values;
	}
}
