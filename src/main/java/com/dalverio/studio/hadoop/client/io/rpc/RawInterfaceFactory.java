/*
 * Creates adapters for raw remote interfaces by calling the one public constructor found by
 * reflection, with either no argument or one argument of type P. The constructor inspects the
 * adapter class once and records the parameter type, or null for a no-argument constructor.
 * newImplementation checks the supplied value against that record and instantiates, turning
 * reflection failures into IOException.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * A factory to instantiate new RawInterfaces.
 *
 */
public class RawInterfaceFactory<A, P> implements InterfaceFactory<A, P> {

    private final Constructor<A> adapterConstructor;
    /**
     * null means the adapter constructor takes no argument.
     */
    private final Class<P> adapterParameter;

    public RawInterfaceFactory(Class<A> adapterClass) throws IllegalArgumentException {
        assert (adapterClass.getModifiers() & Modifier.ABSTRACT) == 0 : "Cannot factory abstract class";
        assert (adapterClass.getModifiers() & Modifier.INTERFACE) == 0 : "Cannot factory interface class";
        final Constructor<A>[] cons = (Constructor<A>[]) adapterClass.getConstructors();

        // Accepts exactly one public constructor with zero or one parameter. Two or more
        // parameters are rejected with a one-argument message.
        switch (cons.length) {
            case 0:
                throw new IllegalArgumentException(adapterClass + " has no constructors.");

            case 1:
                adapterConstructor = cons[0];

                switch (adapterConstructor.getParameterTypes().length) {
                    case 0:
                        adapterParameter = null;
                        break;
                    case 1:
                        // Unchecked cast: P is not verified against this class here, so
                        // newImplementation checks instances with isInstance instead.
                        adapterParameter = (Class<P>)adapterConstructor.getParameterTypes()[0];
                        break;
                    default:
                        throw new IllegalArgumentException(adapterClass + " has no one-argument constructor.");
                }

                break;

            default:
                throw new IllegalArgumentException(adapterClass + " has more than one constructor.");
        }

    }

    /**
     * Creates a new protocol implementation that implements the
     * interface of this factory.
     * @param proto The HadoopProtocol to be used.
     * @param implParameter The parameter to be used for calling the destination interface.
     * @throws IOException An I/O error happened.
     */
    public A newImplementation(final HadoopProtocol proto, final P implParameter) throws IOException {
        try {
            if (adapterParameter != null) {
                // A null parameter passes this check and reaches the constructor as null.
                if (implParameter != null && !adapterParameter.isInstance(implParameter)) {
                    throw new ClassCastException("RawInterface adapter parameter " + implParameter.getClass() + " cannot be cast to " + adapterParameter);
                }

                return adapterConstructor.newInstance(implParameter);
            } else {
                // A no-argument constructor accepts only a null parameter. Anything else throws
                // ClassCastException, which is not wrapped as IOException.
                if (implParameter != null) {
                    throw new ClassCastException("RawInterface adapter constructor " + adapterConstructor + " takes no parameter, but one was supplied: " + implParameter.getClass());
                }

                return adapterConstructor.newInstance();
            }
        } catch (InstantiationException ex) {
            throw new IOException("Failed to instantiate using " + adapterConstructor, ex);
        } catch (IllegalAccessException ex) {
            throw new IOException("Failed to instantiate using " + adapterConstructor, ex);
        } catch (IllegalArgumentException ex) {
            throw new IOException("Failed to instantiate using " + adapterConstructor, ex);
        } catch (InvocationTargetException ex) {
            throw new IOException("Failed to instantiate using " + adapterConstructor, ex);
        }
    }

}
