/*
 * Gives java.beans introspection an explicit list of three InnoConcept properties, each bound to
 * named accessor methods instead of discovered ones.
 */
package com.alberix.ideaxml;

import com.alberix.idea.InnoConcept;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class InnoConceptBeanInfo extends SimpleBeanInfo {  

	private PropertyDescriptor[] thePropertyDescriptors;

	public InnoConceptBeanInfo() {  

		try {  
			PropertyDescriptor aDescriptionDescriptor = new PropertyDescriptor(  
					"theDescription",   
					InnoConcept.class,   
					"getDescription",   
					"setDescription"  
			);  

			PropertyDescriptor aNameDescriptor = new PropertyDescriptor(  
					"theName",   
					InnoConcept.class,   
					"getName",   
					"setName"  
			);  



			PropertyDescriptor aIdDescriptor = new PropertyDescriptor(  
					"theUniqueId",   
					InnoConcept.class,  
					"getId",  
					"setId"  
			);  
			
			// java.beans encoders such as XMLEncoder skip a property whose "transient" value is
			// TRUE, so the name is left out of encoded output.
			aNameDescriptor.setValue("transient", Boolean.TRUE);  

			thePropertyDescriptors = new PropertyDescriptor[] {  
					aDescriptionDescriptor,  
					aNameDescriptor,  
					aIdDescriptor  
			};  
		} catch (IntrospectionException ex) {  
			// On failure the array stays null, which the BeanInfo contract reads as a request for
			// automatic analysis.
			ex.printStackTrace();  
		}  
	}  

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {  
		return thePropertyDescriptors;  
	}  
}
