package es.solmevo.frmk.presentacion.validacion;

import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidencias;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.io.Serializable;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.struts.action.ActionErrors;

/**
 * <p> Clase de validaciones que "extiende"  Q70ValidacionesCampo
 * para a&ntilde;adir escritura de log de incidencias. </p>
 * <p>Todos los m&eacute;todos son est&aacute;ticos y por tanto no se debe crear
 * inst&aacute;ncia de esta clase.</p>
 */
public class Q70ValidacionesGenericas implements Serializable {

	/**
	 * <p>Nombre del componente empleado en las trazas y en el <i>log</i> de incidencias.</p>
	 */
	private static final String COMPONENTE = "VALIDACIONES_GEN";

	/**
	 * <p> Objeto que permitira realizar trazas de actuación.</p>
	 */
	private static Q70Traza traza = Q70Traza.getSingleton();
	/** 
	 * <p> Objeto que permitira registrar incidencias.</p>
	 */
	private static Q70LogIncidencias logIncidencias = Q70LogIncidencias.getSingleton();

	/**
	 * <p> <i>Cache</i> para la clase de validaciones para utilizar al registar las incidencias.</p>
	 */
	static Class classCache;

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateRequired</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateRequired" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validación ha fallado.
	 */
	public static boolean validateRequired(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		// The initial false is overwritten by the delegate before it is read. This wrapper only
		// adds logging and returns the delegate's result unchanged.
		boolean bResultado = false;


		bResultado =
			Q70ValidacionesCampo.validateRequired(bean, va, field, errors, request);
		// Only a rejected check is logged. field.getKey() is read on this path alone, so a passing
		// check uses nothing from field in this class.
		if (!bResultado) {
			writeIncLog("validateRequired", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateRequiredIf</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateRequiredIf" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	  * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param validator Validador actual.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validación ha fallado.
	 */
	public static boolean validateRequiredIf(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		Validator validator,
		HttpServletRequest request) {
		boolean bResultado = false;

		// The Validator argument is forwarded as is, and the condition that makes the field
		// required is evaluated entirely by Q70ValidacionesCampo.
		bResultado =
			Q70ValidacionesCampo.validateRequiredIf(
				bean,
				va,
				field,
				errors,
				validator,
				request);
		// The incident is logged under its own method name, so conditional checks can be told
		// apart from plain validateRequired ones.
		if (!bResultado) {
			writeIncLog("validateRequiredIf", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateMask</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateMask" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petición <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validación ha fallado.
	 */
	public static boolean validateMask(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		boolean bResultado = false;

		// This follows the same pattern as validateRequired: delegate first, then log only when
		// the mask check returns false.
		bResultado =
			Q70ValidacionesCampo.validateMask(bean, va, field, errors, request);
		// The logged message carries the field key, not the rejected value, so the submitted input
		// is not written to the trace or the incident log by this class.
		if (!bResultado) {
			writeIncLog("validateMask", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateByte</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <code>null</code> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateByte" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petición <i>HTTP</i> actual.
	 * @return	Byte Valor del campo <i>bean<i> asociado al campo
	 *			a validar.
	 */
	public static Byte validateByte(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		// For the typed checks the return value doubles as the result. Null means the value was
		// rejected, and any other value is the field converted to the target type.
		Byte bResultado = null;
		bResultado =
			Q70ValidacionesCampo.validateByte(bean, va, field, errors, request);
		// A null from the delegate is treated as a failure and logged, and the caller receives
		// that same null.
		if (bResultado == null) {
			writeIncLog("validateByte", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateShort</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <code>null</code> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateShort" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petición <i>HTTP</i> actual.
	 * @return	Short Valor del campo <i>bean<i> asociado al campo
	 *			a validar.
	 */
	public static Short validateShort(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		Short bResultado = null;
		bResultado =
			Q70ValidacionesCampo.validateShort(bean, va, field, errors, request);
		// Null means the value did not pass as a Short. It is logged and then returned unchanged.
		if (bResultado == null) {
			writeIncLog("validateShort", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateInteger</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <code>null</code> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateInteger" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	Integer Valor del campo <i>bean<i> asociado al campo
	 *			a validar.
	 */
	public static Integer validateInteger(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		Integer bResultado = null;
		bResultado =
			Q70ValidacionesCampo.validateInteger(
				bean,
				va,
				field,
				errors,
				request);
		// This uses the same null-as-failure rule as validateByte, here for conversion to Integer.
		if (bResultado == null) {
			writeIncLog("validateInteger", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateLong</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <code>null</code> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateLong" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	Long Valor del campo <i>bean<i> asociado al campo
	 *			a validar.
	 */
	public static Long validateLong(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		Long bResultado = null;
		bResultado =
			Q70ValidacionesCampo.validateLong(bean, va, field, errors, request);
		// A null Long is logged as a rejection, and a converted value is passed back as it came
		// from the delegate.
		if (bResultado == null) {
			writeIncLog("validateLong", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateFloat</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <code>null</code> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateFloat" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petición <i>HTTP</i> actual.
	 * @return	Float Valor del campo <i>bean<i> asociado al campo
	 *			a validar.
	 */
	public static Float validateFloat(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		Float bResultado = null;
		bResultado =
			Q70ValidacionesCampo.validateFloat(
				bean,
				va,
				field,
				errors,
				request);
		// A null Float marks the rejection that is logged. Any non-null value is returned without
		// further checks.
		if (bResultado == null) {
			writeIncLog("validateFloat", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateDouble</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <code>null</code> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateDouble" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	Double Valor del campo <i>bean<i> asociado al campo
	 *			a validar.
	 */
	public static Double validateDouble(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		Double bResultado = null;
		bResultado =
			Q70ValidacionesCampo.validateDouble(
				bean,
				va,
				field,
				errors,
				request);
		// A null Double marks a rejection. The incident names "validateDouble" so it is not
		// confused with the range checks.
		if (bResultado == null) {
			writeIncLog("validateDouble", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateDate</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <code>null</code> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateDate" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	Date Valor del campo <i>bean<i> asociado al campo
	 *			a validar.
	 */
	public static Date validateDate(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		Date bResultado = null;
		bResultado =
			Q70ValidacionesCampo.validateDate(bean, va, field, errors, request);
		// A null Date is logged as a rejection, and a parsed Date is returned to the caller
		// untouched.
		if (bResultado == null) {
			writeIncLog("validateDate", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateRange</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateRange" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validaci&oacute;n ha fallado.
	 */
	public static boolean validateRange(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		boolean bResultado = false;

		bResultado =
			Q70ValidacionesCampo.validateRange(bean, va, field, errors, request);
		// The boolean rule applies again here: false is the rejection signal and is logged with
		// "validateRange" as the method name.
		if (!bResultado) {
			writeIncLog("validateRange", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateIntRange</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateIntRange" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validaci&oacute;n ha fallado.
	 */
	public static boolean validateIntRange(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		boolean bResultado = false;

		bResultado =
			Q70ValidacionesCampo.validateIntRange(
				bean,
				va,
				field,
				errors,
				request);
		// Only false is logged, under "validateIntRange", which keeps integer range failures
		// separate from the generic range check.
		if (!bResultado) {
			writeIncLog("validateIntRange", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateDoubleRange</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateDoubleRange" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validaci&oacute;n ha fallado.
	 */
	public static boolean validateDoubleRange(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		boolean bResultado = false;

		bResultado =
			Q70ValidacionesCampo.validateDoubleRange(
				bean,
				va,
				field,
				errors,
				request);
		// A false result is logged under "validateDoubleRange", and the delegate's answer is
		// returned unchanged.
		if (!bResultado) {
			writeIncLog("validateDoubleRange", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateFloatRange</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateFloatRange" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validaci&oacute;n ha fallado.
	 */
	public static boolean validateFloatRange(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		boolean bResultado = false;

		bResultado =
			Q70ValidacionesCampo.validateFloatRange(
				bean,
				va,
				field,
				errors,
				request);
		// A false result is logged under "validateFloatRange", and the return value is exactly the
		// delegate's.
		if (!bResultado) {
			writeIncLog("validateFloatRange", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateCreditCard</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <code>null</code> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateCreditCard" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	Long Valor del campo <i>bean<i> asociado al campo
	 *			a validar.
	 */
	public static Long validateCreditCard(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		Long bResultado = null;
		bResultado =
			Q70ValidacionesCampo.validateCreditCard(
				bean,
				va,
				field,
				errors,
				request);
		// Although this returns a Long, failure is still signalled by null, the same as in the
		// other typed checks.
		if (bResultado == null) {
			writeIncLog("validateCreditCard", field.getKey());
		}
		return bResultado;
	}

	/** 
	 * <p> Invoca el m&eacute;todo <code>validateEmail</code> de Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i> en el <i>log</i> de incidencias, con <code>classCache</code>
	 * como clase que origin&oacute; la incidencia, "validateEmail" como m&eacute;todo en que se origin&oacute; y un mensaje
	 * de validaci&oacute;n rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validaci&oacute;n ha fallado.
	 */
	public static boolean validateEmail(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		boolean bResultado = false;

		bResultado =
			Q70ValidacionesCampo.validateEmail(bean, va, field, errors, request);
		// An address rejected by the delegate is logged by field key only, never by the address
		// itself.
		if (!bResultado) {
			writeIncLog("validateEmail", field.getKey());
		}
		return bResultado;
	}

	/**
	 * <p> Invoca el m&eacute;todo <code>validateMaxLength</code> de
	 * Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i> registra una incidencia de <i>warning</i>
	 * en el <i>log</i> de incidencias, con <code>classCache</code> como
	 * clase que origin&oacute; la incidencia, "validateMaxLength" como
	 * m&eacute;todo en que se origin&oacute; y un mensaje de validaci&oacute;n
	 * rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validaci&oacute;n ha fallado.
	 */
	public static boolean validateMaxLength(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		boolean bResultado = false;

		bResultado =
			Q70ValidacionesCampo.validateMaxLength(
				bean,
				va,
				field,
				errors,
				request);
		// A value over the configured length is logged once here, and any error entries are left
		// to the delegate.
		if (!bResultado) {
			writeIncLog("validateMaxLength", field.getKey());
		}
		return bResultado;
	}

	/**
	 * <p> Invoca el m&eacute;todo <code>validateMinLength</code> de
	 * Q70ValidacionesCampo con los par&aacute;metros especificados.
	 * Si devuelve <i>false</i>, registra una incidencia de <i>warning</i>
	 * en el <i>log</i> de incidencias, con <code>classCache</code> como clase
	 * que origin&oacute; la incidencia, "validateMinLength" como m&eacute;todo
	 * en que se origin&oacute; y un mensaje de validaci&oacute;n
	 * rechazada con la clave del campo.</p>
	 * @param bean <i>Bean</i> que contiene la propiedad a validar.
	 * @param va Acción de validación.
	 * @param field Campo a validar.
	 * @param errors Errores de validación actuales.
	 * @param request Petici&oacute;n <i>HTTP</i> actual.
	 * @return	<i>false</i> si la validaci&oacute;n ha fallado.
	 */
	public static boolean validateMinLength(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {
		boolean bResultado = false;


		bResultado =
			Q70ValidacionesCampo.validateMinLength(
				bean,
				va,
				field,
				errors,
				request);
		// A value under the minimum length is logged, and the result passes through unchanged to
		// the caller.
		if (!bResultado) {
			writeIncLog("validateMinLength", field.getKey());
		}
		return bResultado;
	}
	
	/**
	 * <p> Traza el rechazo de la validaci&oacute;n y escribe una incidencia de <i>warning</i> en el <i>log</i> de incidencias.</p>
	 * @param metodo Método en el que se ha originado la traza.
	 * @param field Clave del campo validado.
	 */
	private static void writeIncLog(String metodo, String field) {
		// This is checked first so the message string is only built when tracing is on. The trace
		// is written at ERROR level, while the incident below is recorded as WARN.
		if (traza.isTraceActive()) {
			traza.trace(
				COMPONENTE,
				Q70TraceLevel.ERROR,
				new StringBuffer("Validación rechazada para el campo ").append(field).toString());
		}
		// When the incident log is disabled, neither the class lookup nor the exception object is
		// created, so the only cost of a rejection is the trace above.
		if (logIncidencias.isEnabled()) {
			// Class.forName on the literal name resolves this same class, and the result is kept
			// in classCache so later rejections skip the lookup. classCache has no lock, so
			// concurrent first calls may each do the lookup, but both store the same Class object.
			Class clazz = classCache;
			if (clazz == null)
				try {
					clazz = Class.forName("es.solmevo.frmk.presentacion.validacion.Q70ValidacionesGenericas");
					classCache = clazz;
				} catch (ClassNotFoundException e) {
					// The checked ClassNotFoundException is turned into an unchecked error so that
					// no validate method needs a throws clause. Only the message of the original
					// exception is kept.
					throw new NoClassDefFoundError(e.getMessage());
				}
			// This exception is built only to carry the incident into the log and is never thrown.
			// clazz.toString() gives "class
			// es.solmevo.frmk.presentacion.validacion.Q70ValidacionesGenericas" as the origin, and
			// the cause is null.
			Q70ValidacionGenericaException validacionGenericaException =
				new Q70ValidacionGenericaException(
					clazz.toString(),
					metodo,
					new StringBuffer("Validación rechazada para el campo ").append(field).toString(),
					null);
			// "WARN" is the severity handed to the incident log, together with the same component
			// tag used for the trace.
			logIncidencias.log(validacionGenericaException, COMPONENTE, "WARN");
		}
	}

}
