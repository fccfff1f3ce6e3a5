-- Tables of the SQL store (IdeaLauncher SQL), as DAOInnoConceptSQL and DAOInnoParticleSQL use them.
-- Root domain components have idParent 0.
CREATE TABLE IF NOT EXISTS concept (
  idConcept INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255),
  Description TEXT,
  TypeOfConcept INT NOT NULL DEFAULT 0,
  idParent INT NOT NULL DEFAULT 0,
  State INT NOT NULL DEFAULT 0,
  idParticle INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS particle (
  idParticle INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Charge DOUBLE,
  Mass DOUBLE,
  PositionX DOUBLE,
  PositionY DOUBLE,
  PositionZ DOUBLE
);

CREATE TABLE IF NOT EXISTS concept_concept_friend (
  idConceptA INT NOT NULL,
  idConceptB INT NOT NULL
);
