/*
 * Empty placeholder for the "billing_info" object of Account; Gson creates it but binds no keys.
 */
package com.elmetia.android.model.account;

import java.io.Serializable;

public class BillingInfo implements Serializable {
}
