/*
 * Empty abstract base whose only effect is to make every subclass Serializable.
 */
package com.ixrator.llim.main.unit;

import java.io.Serializable;

public abstract class Entity implements Serializable {

}
