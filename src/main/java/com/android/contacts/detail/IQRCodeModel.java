/*
 * Declares building a QR code bitmap from contact data and a map of number lists, plus a getter
 * for reading a bitmap back.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.contacts.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public interface IQRCodeModel {
    Bitmap buildQrCode(Context context, Contact contactData, HashMap<String, ArrayList<String>> smsNumbers);
    Bitmap getQrCode();
}
