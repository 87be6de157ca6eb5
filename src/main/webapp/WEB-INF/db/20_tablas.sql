-- Tablas de codigos de la aplicacion de ejemplo x21a (catalogo de q70/tablasCodigos.xml)

-- Paises: multilenguaje horizontal (una columna de descripcion por idioma), copiada en memoria
CREATE TABLE T21_PAIS (CODIGO VARCHAR(3) PRIMARY KEY, DESC_ES VARCHAR(40), DESC_EU VARCHAR(40), DESC_EN VARCHAR(40));
INSERT INTO T21_PAIS VALUES ('ES', 'Espana', 'Espainia', 'Spain');
INSERT INTO T21_PAIS VALUES ('FR', 'Francia', 'Frantzia', 'France');
INSERT INTO T21_PAIS VALUES ('PT', 'Portugal', 'Portugal', 'Portugal');

-- Provincias: sin idiomas, copiada en memoria con indice por pais
CREATE TABLE T21_PROVINCIA (CODIGO VARCHAR(2) PRIMARY KEY, PAIS VARCHAR(3), NOMBRE VARCHAR(40));
INSERT INTO T21_PROVINCIA VALUES ('01', 'ES', 'Araba');
INSERT INTO T21_PROVINCIA VALUES ('20', 'ES', 'Gipuzkoa');
INSERT INTO T21_PROVINCIA VALUES ('48', 'ES', 'Bizkaia');
INSERT INTO T21_PROVINCIA VALUES ('64', 'FR', 'Pyrenees-Atlantiques');

-- Tratamientos: multilenguaje vertical (una fila por idioma), consultada en la base de datos
CREATE TABLE T21_TRATAMIENTO (CODIGO VARCHAR(2), IDIOMA VARCHAR(2), DESCRIPCION VARCHAR(20), PRIMARY KEY (CODIGO, IDIOMA));
INSERT INTO T21_TRATAMIENTO VALUES ('SR', 'es', 'Senor');
INSERT INTO T21_TRATAMIENTO VALUES ('SR', 'eu', 'Jauna');
INSERT INTO T21_TRATAMIENTO VALUES ('SR', 'en', 'Mr');
INSERT INTO T21_TRATAMIENTO VALUES ('SA', 'es', 'Senora');
INSERT INTO T21_TRATAMIENTO VALUES ('SA', 'eu', 'Andrea');
INSERT INTO T21_TRATAMIENTO VALUES ('SA', 'en', 'Mrs');
