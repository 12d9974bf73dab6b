/*
 * Serializable BaseJunk that adds no fields or behaviour of its own.
 */
package com.smart.antivrus.security.junk.model;

import java.io.Serializable;

public final class JunkNode extends BaseJunk implements Serializable {

}
