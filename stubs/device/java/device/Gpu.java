// Stands in for the phone's GPU: the GL20 that libGDX draws with and the GL10 that GLSurfaceView
// hands to its renderer. Nothing is drawn: object names count up from glGen*/glCreate*, shaders
// compile and programs link, glGetString answers "OpenGL ES 2.0" for the version and "" otherwise,
// every other call does nothing and returns 0, false or "".
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

final class Gpu implements InvocationHandler {
    private final AtomicInteger names = new AtomicInteger();

    static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(Gpu.class.getClassLoader(), new Class<?>[]{GL20.class}, new Gpu());
    }

    static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(Gpu.class.getClassLoader(), new Class<?>[]{GL10.class}, new Gpu());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (method.getDeclaringClass() == Object.class) {
            return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "Gpu";
        }
        if (name.equals("glGetString")) {
            return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
        }
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (type == int.class) return names.incrementAndGet();
            if (args.length == 2) { // glGenTextures(n, names) and the like, not glGenerateMipmap
                for (int i = 0; i < (Integer) args[0]; i++) ((IntBuffer) args[1]).put(i, names.incrementAndGet());
            }
            return null;
        }
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }
        if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
        return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : type == String.class ? "" : null;
    }
}
