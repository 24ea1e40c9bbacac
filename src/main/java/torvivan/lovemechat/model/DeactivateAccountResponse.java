/*
 * Empty model class with no fields, so its instances hold no data.
 */
package torvivan.lovemechat.model;

public class DeactivateAccountResponse {
}
