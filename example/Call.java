// Stands in for the SQL engine that loads the handlers: calls one on the built classes and prints its result.
import ai.garrovio.Udfs;
import java.lang.reflect.Method;
import java.sql.Timestamp;

public class Call {
    public static void main(String[] argv) throws Exception {
        for (Method method : Udfs.class.getMethods()) {
            if (!method.getName().equals(argv[0])) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == boolean.class) args[i] = Boolean.parseBoolean(argv[i + 1]);
                else if (types[i] == int.class) args[i] = Integer.parseInt(argv[i + 1]);
                else args[i] = argv[i + 1];
            }
            Object result = method.invoke(null, args);
            if (result == null) System.out.println("NULL");
            else if (result instanceof String[]) for (String chunk : (String[]) result) System.out.println(chunk);
            else if (result instanceof Timestamp) System.out.println(((Timestamp) result).toInstant());
            // A java.sql.Date prints as yyyy-MM-dd.
            else System.out.println(result);
            return;
        }
        System.err.println("No such function: " + argv[0]);
        System.exit(1);
    }
}
