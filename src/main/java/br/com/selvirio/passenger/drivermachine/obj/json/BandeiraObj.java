/*
 * Adds no fields, so only the inherited success flag and error lists travel with this type.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Bandeiras que aceitam voucher.
 */
public class BandeiraObj extends DefaultObj {

	private static final long serialVersionUID = 6815296065636890518L;
}
