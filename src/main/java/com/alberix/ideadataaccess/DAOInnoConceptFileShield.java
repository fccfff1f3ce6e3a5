package com.alberix.ideadataaccess;

import com.alberix.idea.InnoConcept;

/**
 * Empty class binding the file-based DAO to InnoConcept objects
 */
public class DAOInnoConceptFileShield extends DAOObjectFile<InnoConcept> { }
