package br.com.zenmeren.afp;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.reflect.ConstructorUtils;

/**
 * Hands out one shared instance per class, and new instances on request.
 */
public final class FactoryUtil {

	private static final FactoryUtil FACTORY = new FactoryUtil();

	private final Map<Class<?>, Object> instancias = new HashMap<>();

	private FactoryUtil() {
	}

	public static FactoryUtil getFactory() {
		return FACTORY;
	}

	/**
	 * The shared instance of the class, made on the first call through its no-argument constructor, even a
	 * private one.
	 */
	public synchronized <T> T get(Class<T> clazz) {
		Object instancia = instancias.get(clazz);
		if (instancia == null) {
			try {
				Constructor<T> construtor = clazz.getDeclaredConstructor();
				construtor.setAccessible(true);
				instancia = construtor.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Nao consegui instanciar " + clazz.getName(), e);
			}
			instancias.put(clazz, instancia);
		}
		return clazz.cast(instancia);
	}

	/**
	 * A new instance of the class, through the public constructor that fits the arguments.
	 */
	public <T> T create(Class<T> clazz, Object... args) {
		try {
			return ConstructorUtils.invokeConstructor(clazz, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Nao consegui instanciar " + clazz.getName(), e);
		}
	}
}
