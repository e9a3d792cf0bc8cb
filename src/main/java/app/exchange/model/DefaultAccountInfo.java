/*
 * Adds nothing to AccountInfo and serves only as a concrete type that carries the base fields.
 */
package app.exchange.model;

public class DefaultAccountInfo extends AccountInfo{

}
