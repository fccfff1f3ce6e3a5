package com.alberix.ideaxml;

import com.alberix.idea.InnoConcept;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for InnoConcept that exposes three properties under names different from the accessor
 * methods, so introspection-based XML encoding sees theDescription, theName and theUniqueId.
 */
public class InnoConceptBeanInfo extends SimpleBeanInfo {  

	private PropertyDescriptor[] pDescriptors;

	public InnoConceptBeanInfo() {  

		try {  
			Class<InnoConcept> c = InnoConcept.class;  

			PropertyDescriptor loginDescriptor = new PropertyDescriptor(  
					"theDescription",   
					InnoConcept.class,   
					"getDescription",   
					"setDescription"  
			);  

			PropertyDescriptor passwordDescriptor = new PropertyDescriptor(  
					"theName",   
					InnoConcept.class,   
					"getName",   
					"setName"  
			);  



			PropertyDescriptor addressDescriptor = new PropertyDescriptor(  
					"theUniqueId",   
					InnoConcept.class,  
					"getId",  
					"setId"  
			);  
			
			// Marking theName transient tells XMLEncoder to skip it, so only description and id
			// are written.
			passwordDescriptor.setValue("transient", Boolean.TRUE);  

			pDescriptors = new PropertyDescriptor[] {  
					loginDescriptor,  
					passwordDescriptor,  
					addressDescriptor  
			};  
		} catch (IntrospectionException ex) {  
			ex.printStackTrace();  
		}  
	}  

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {  
		// Stays null if any descriptor failed to build, since the exception is only printed.
		return pDescriptors;  
	}  
}
