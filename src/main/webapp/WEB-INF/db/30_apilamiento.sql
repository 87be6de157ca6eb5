-- Apilamiento remoto (Q70GestorDeApilamiento): una fila por estructura de dialogo, con el contexto
-- de la operacion padre serializado en el BLOB.
CREATE TABLE Q7003S00 (
	HASH VARCHAR(64) PRIMARY KEY,
	RETPATH VARCHAR(512),
	CTXOOPAP BLOB
);

-- EMPTY_BLOB() de Oracle, que el insert del gestor de apilamiento usa y HSQLDB no tiene.
CREATE FUNCTION EMPTY_BLOB() RETURNS BLOB RETURN CAST(X'' AS BLOB);
