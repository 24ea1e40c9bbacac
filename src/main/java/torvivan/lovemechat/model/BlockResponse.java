/*
 * Declares an empty model type that carries no fields or behavior.
 */
package torvivan.lovemechat.model;

public class BlockResponse {
}
