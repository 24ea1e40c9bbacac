/*
 * Declares a field-less model class whose instances carry no response data.
 */
package torvivan.lovemechat.model;

public class RelationResponse {
}
