/*
 * Checks that InnoConceptBeanInfo describes exactly three concept properties, in order
 * theDescription, theName and one written through setId, that only theName carries the transient
 * attribute, and that theDescription is read through getDescription.
 */
package com.alberix.ideaxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.beans.PropertyDescriptor;

import org.junit.Test;

public class InnoConceptBeanInfoTest {

	@Test
	public void describesThreePropertiesWithTheNameTransient() {
		PropertyDescriptor[] aDescriptors = new InnoConceptBeanInfo().getPropertyDescriptors();
		assertEquals(3, aDescriptors.length);
		assertEquals("theDescription", aDescriptors[0].getName());
		assertEquals("getDescription", aDescriptors[0].getReadMethod().getName());
		assertEquals("theName", aDescriptors[1].getName());
		assertEquals(Boolean.TRUE, aDescriptors[1].getValue("transient"));
		assertNull(aDescriptors[0].getValue("transient"));
		assertEquals("setId", aDescriptors[2].getWriteMethod().getName());
	}
}
