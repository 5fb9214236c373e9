// Stand-in for Realm's storage core (the native database behind io.realm.Realm, which does not load on this
// machine): holds the stored objects of one configuration as plain maps, kept in the configuration's file, and
// copies model objects in (save) and out (query results, as unmanaged copies) by reflection.
//
// File format: one Java-serialized java.util.HashMap with
//   "version"     -> Long: the schema version
//   "nextRowId"   -> Long: the next free row id (row ids are unique across classes)
//   "schema"      -> HashMap<String, LinkedHashMap<String, String>>: class simple name -> field name -> type name
//                    (a Class name such as "int", "boolean", "java.lang.String", "[B", or "RealmList<Element>")
//   "primaryKeys" -> HashMap<String, String>: class simple name -> primary key field
//   "tables"      -> HashMap<String, LinkedHashMap<Long, HashMap<String, Any?>>>: class simple name -> row id -> row;
//                    a row maps field name -> value, and a RealmList field to an ArrayList<Long> of the row ids of
//                    its elements (rows of the element class), so a linked object is stored once and shared.
package io.realm

import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType
import java.util.IdentityHashMap
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

private typealias Row = HashMap<String, Any?>
private typealias Table = LinkedHashMap<Long, Row>

internal fun sameValue(a: Any?, b: Any?) = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

/** The stored fields of a model class, found by reflection. */
internal class Model private constructor(val modelClass: Class<*>) {
    val table: String = modelClass.simpleName
    val fields: List<Field>
    val backlinks: List<Field>
    val primaryKey: Field?

    init {
        val all = ArrayList<Field>()
        var c: Class<*>? = modelClass
        while (c != null && c != RealmObject::class.java && c != Any::class.java) {
            all.addAll(c.declaredFields.filter {
                !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic
            })
            c = c.superclass
        }
        all.forEach { it.isAccessible = true }
        backlinks = all.filter { it.isAnnotationPresent(LinkingObjects::class.java) }
        fields = all - backlinks.toSet()
        primaryKey = fields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
    }

    fun field(name: String): Field = fields.firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("Field '$name' does not exist in class '$table'")

    fun isList(f: Field) = RealmList::class.java.isAssignableFrom(f.type)

    /** Element class of a RealmList field, owner class of a RealmResults field. */
    fun elementClass(f: Field): Class<*> {
        val argument = (f.genericType as ParameterizedType).actualTypeArguments[0]
        return (if (argument is WildcardType) argument.upperBounds[0] else argument) as Class<*>
    }

    fun typeName(f: Field) = if (isList(f)) "RealmList<${elementClass(f).simpleName}>" else f.type.name

    companion object {
        private val models = ConcurrentHashMap<Class<*>, Model>()
        fun of(modelClass: Class<*>): Model = models.getOrPut(modelClass) { Model(modelClass) }
    }
}

@Suppress("UNCHECKED_CAST")
internal class RealmStore private constructor(private val file: File, private val data: HashMap<String, Any?>) {
    private val schema get() = data["schema"] as HashMap<String, LinkedHashMap<String, String>>
    private val primaryKeys get() = data["primaryKeys"] as HashMap<String, String>
    private val tables get() = data["tables"] as HashMap<String, Table>

    // Unmanaged copies of objects without a primary key -> their row, so saving such a copy again updates its
    // row instead of adding another.
    private val rowsOfCopies = WeakHashMap<Any, Long>()

    companion object {
        fun open(configuration: RealmConfiguration): RealmStore {
            val file = configuration.file
            if (!file.exists()) {
                val data = HashMap<String, Any?>()
                data["version"] = configuration.schemaVersion
                data["nextRowId"] = 1L
                data["schema"] = HashMap<String, LinkedHashMap<String, String>>()
                data["primaryKeys"] = HashMap<String, String>()
                data["tables"] = HashMap<String, Table>()
                return RealmStore(file, data).also { it.persist() }
            }
            val data = ObjectInputStream(BufferedInputStream(FileInputStream(file))).use { it.readObject() } as HashMap<String, Any?>
            val store = RealmStore(file, data)
            val version = data["version"] as Long
            if (version > configuration.schemaVersion) {
                throw IllegalArgumentException("The file has schema version $version, newer than the configured ${configuration.schemaVersion}")
            }
            if (version < configuration.schemaVersion) {
                val migration = configuration.migration
                        ?: throw IllegalStateException("Migration is required: the file has schema version $version, the configuration ${configuration.schemaVersion}")
                synchronized(store) {
                    migration.migrate(DynamicRealm(store), version, configuration.schemaVersion)
                    data["version"] = configuration.schemaVersion
                    store.persist()
                }
            }
            return store
        }
    }

    // Saving (insert, or update by primary key), with the objects linked from RealmList fields

    @Synchronized
    fun save(obj: Any) {
        write(obj, IdentityHashMap())
        persist()
    }

    private fun write(obj: Any, written: IdentityHashMap<Any, Long>): Long {
        written[obj]?.let { return it }
        val model = Model.of(obj.javaClass)
        val rows = table(model.table)
        val fieldTypes = schema.getOrPut(model.table) { LinkedHashMap() }
        model.fields.forEach { fieldTypes.putIfAbsent(it.name, model.typeName(it)) }
        val pk = model.primaryKey
        if (pk != null) primaryKeys.putIfAbsent(model.table, pk.name)

        val id = (if (pk != null) {
            val key = pk.get(obj)
            rows.entries.firstOrNull { sameValue(it.value[pk.name], key) }?.key
        } else {
            rowsOfCopies[obj]?.takeIf { rows.containsKey(it) }
        }) ?: nextRowId()
        written[obj] = id

        val row = Row()
        for (f in model.fields) {
            val value = f.get(obj)
            row[f.name] = if (model.isList(f)) {
                ArrayList((value as List<Any>? ?: emptyList()).map { write(it, written) })
            } else value
        }
        rows[id] = row
        if (pk == null) rowsOfCopies[obj] = id
        return id
    }

    private fun nextRowId(): Long {
        val id = data["nextRowId"] as Long
        data["nextRowId"] = id + 1
        return id
    }

    // Queries: results are unmanaged copies; within one result an object linked twice is one copy

    @Synchronized
    fun <E> find(query: RealmQuery<E>, pick: (List<Long>) -> List<Long> = { it }): List<E> {
        val ids = pick(matching(query))
        val copies = HashMap<Long, Any>()
        return ids.mapNotNull { read(query.modelClass, it, copies) }
    }

    @Synchronized
    fun max(query: RealmQuery<*>, fieldName: String): Number? {
        val rows = table(Model.of(query.modelClass).table)
        return matching(query).mapNotNull { rows[it]!![fieldName] as Number? }.maxByOrNull { it.toDouble() }
    }

    @Synchronized
    fun count(modelClass: Class<*>): Long = table(Model.of(modelClass).table).size.toLong()

    private fun matching(query: RealmQuery<*>): List<Long> =
            table(Model.of(query.modelClass).table).filter { query.matches(it.value) }.keys.toList()

    private fun <E> read(modelClass: Class<E>, id: Long, copies: HashMap<Long, Any>): E? {
        copies[id]?.let { return it as E }
        val model = Model.of(modelClass)
        val row = table(model.table)[id] ?: return null
        val obj = modelClass.getDeclaredConstructor().also { it.isAccessible = true }.newInstance()
        copies[id] = obj as Any
        for (f in model.fields) {
            if (model.isList(f)) {
                val list = RealmList<Any>()
                (row[f.name] as List<Long>?)?.forEach { element -> read(model.elementClass(f), element, copies)?.let { list.add(it) } }
                f.set(obj, list)
            } else if (row.containsKey(f.name)) {
                val value = row[f.name]
                if (value != null || !f.type.isPrimitive) f.set(obj, value)
            }
        }
        for (f in model.backlinks) {
            val owner = Model.of(model.elementClass(f))
            val via = f.getAnnotation(LinkingObjects::class.java).value
            val owners = table(owner.table).filter { (it.value[via] as List<*>?)?.contains(id) == true }.keys
                    .mapNotNull { read(owner.modelClass, it, copies) }
            f.set(obj, RealmResults(owners))
        }
        if (model.primaryKey == null) rowsOfCopies[obj] = id
        return obj
    }

    private fun table(name: String): Table = tables.getOrPut(name) { Table() }

    // Stored class descriptions, as changed by a migration

    @Synchronized
    fun hasClass(className: String) = schema.containsKey(className)

    @Synchronized
    fun createClass(className: String) {
        require(!schema.containsKey(className)) { "Class already exists: $className" }
        schema[className] = LinkedHashMap()
        table(className)
    }

    @Synchronized
    fun addField(className: String, fieldName: String, fieldType: Class<*>) {
        val fields = schema[className] ?: throw IllegalArgumentException("Class does not exist: $className")
        require(!fields.containsKey(fieldName)) { "Field already exists in '$className': $fieldName" }
        fields[fieldName] = fieldType.name
        // Objects already stored get the type's default: 0 or false for a primitive, null otherwise.
        val default: Any? = when (fieldType) {
            Int::class.javaPrimitiveType -> 0
            Long::class.javaPrimitiveType -> 0L
            Boolean::class.javaPrimitiveType -> false
            Double::class.javaPrimitiveType -> 0.0
            Float::class.javaPrimitiveType -> 0f
            else -> null
        }
        table(className).values.forEach { it[fieldName] = default }
    }

    @Synchronized
    fun addPrimaryKey(className: String, fieldName: String) {
        val fields = schema[className] ?: throw IllegalArgumentException("Class does not exist: $className")
        require(fields.containsKey(fieldName)) { "Field does not exist in '$className': $fieldName" }
        check(!primaryKeys.containsKey(className)) { "Class '$className' already has a primary key" }
        primaryKeys[className] = fieldName
    }

    // The whole store is written to the file after each change (through a temporary file, then renamed).
    private fun persist() {
        file.parentFile?.mkdirs()
        val temporary = File(file.path + ".tmp")
        ObjectOutputStream(BufferedOutputStream(FileOutputStream(temporary))).use { it.writeObject(data) }
        if (!temporary.renameTo(file)) throw IOException("Cannot write $file")
    }
}
