package observable;

import kotlin.reflect.KProperty;

/**
 * 响应属性配置
 */
public interface ReadWriteProperty <T, V> {
    /**
     * 取值
     * @param thisRef Any？
     * @param property  属性的描述
     * @return 属性的值
     */
    public V getValue(T thisRef, KProperty<?> property);

    /**
     * 设置属性值
     * @param thisRef Any？
     * @param property 属性的描述
     * @param value 属性的新值
     */
    public void setValue(T thisRef, KProperty<?> property, V value);
}
