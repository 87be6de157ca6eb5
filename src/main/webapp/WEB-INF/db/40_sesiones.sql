-- Tablas de los contextos persistidos en base de datos (Q70SesionDatos).
-- Las sentencias insert de las persistencias no nombran columnas: el orden de las columnas cuenta.

-- Q70PersistenciaSesionUsuarioDesdeBD: una fila por atributo del contexto de sesion de usuario,
-- con el valor serializado.
CREATE TABLE X21A_SESIONUSUARIO (
	ID_SES VARCHAR(200) NOT NULL,
	ATRIBUTO_SES VARCHAR(100) NOT NULL,
	DATOS_SES VARBINARY(32000),
	PRIMARY KEY (ID_SES, ATRIBUTO_SES)
);

-- Q70PersistenciaDesdeBDMultifila: una fila por tipo, id y atributo del contexto (grupo de aplicaciones).
CREATE TABLE X21A_CONTEXTOS (
	TIPO_CTX VARCHAR(50) NOT NULL,
	ID_CTX VARCHAR(200) NOT NULL,
	ATRIBUTO_CTX VARCHAR(100) NOT NULL,
	DATOS_CTX VARBINARY(32000),
	PRIMARY KEY (TIPO_CTX, ID_CTX, ATRIBUTO_CTX)
);

-- Q70PersistenciaGlobalDesdeBD: contexto global de departamento, ID y una columna por atributo.
CREATE TABLE X21A_DEPARTAMENTO (
	ID VARCHAR(50) NOT NULL,
	NOMBRE VARCHAR(100),
	TELEFONO VARCHAR(20),
	PRIMARY KEY (ID)
);

INSERT INTO X21A_DEPARTAMENTO VALUES ('DPTO01', 'Departamento 01', '945000001');
