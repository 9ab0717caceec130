// Stand-in for jSTUN's ICE negotiator type (de.javawi.jstun.test.demo.ice.ICENegociator); the code only declares fields of it.
package de.javawi.jstun.test.demo.ice;

public class ICENegociator {
}
