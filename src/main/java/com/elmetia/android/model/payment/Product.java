/*
 * A cart line item with no fields, so Gson skips every JSON key it receives.
 */
package com.elmetia.android.model.payment;

import java.io.Serializable;

public class Product implements Serializable {

}
