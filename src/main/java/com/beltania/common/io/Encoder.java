/*
 * Provides JSON, deflate, hashing and Base64 helpers built around one shared, lazily configured
 * Jackson mapper. The mapper reads and writes fields directly, skips unknown properties, turns
 * unknown enum names into null and writes null map keys as an empty name. Dates travel as
 * {"$date": text} objects, and untyped maps and collections get a second pass that turns nested
 * $date objects into Date values. jsonEncodeBytes and jsonDecodeBytes chain JSON with deflate, and
 * cloneObject is an encode then decode round trip. Most helpers log a failure and return null
 * rather than throw.
 */
package com.beltania.common.io;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.NullValueProvider;
import com.fasterxml.jackson.databind.deser.std.CollectionDeserializer;
import com.fasterxml.jackson.databind.deser.std.MapDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Encoder
{
	/**
	 * Used for writing and for the first parse attempt; SimpleDateFormat's Z expects an offset
	 * such as +0000, which is why the deserializer rewrites a literal Z.
	 */
	public static final String MONGO_UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/**
	 * Same layout with a colon before the milliseconds, tried only when the first pattern fails.
	 */
	public static final String MONGO_UTC_FORMAT2 = "yyyy-MM-dd'T'HH:mm:ss:SSSZ";

	private static final Logger logger = LoggerFactory.getLogger(Encoder.class);
	/**
	 * Built on the first getJsonMapper call and reused by every helper afterwards.
	 */
	private static ObjectMapper mJacksonMapper = null;

	/**
	 * Synchronized so two first callers cannot build and publish two mappers; every later call
	 * still takes the lock.
	 */
	public static synchronized ObjectMapper getJsonMapper()
	{
		if (mJacksonMapper == null)
		{
			SimpleModule module = new SimpleModule();
			module.addSerializer(Date.class, new DateSerializer());
			module.addDeserializer(Date.class, new DateDeserializer());
			module.setDeserializerModifier(new MapDeserializerModifier());

			mJacksonMapper = new ObjectMapper();
			mJacksonMapper.registerModule(module);
			// Only fields are detected, at any access level, so serialized content follows the
			// fields alone and getters, setters and constructors play no part.
			mJacksonMapper.setVisibilityChecker(mJacksonMapper.getSerializationConfig()
					.getDefaultVisibilityChecker()
					.withFieldVisibility(JsonAutoDetect.Visibility.ANY)
					.withGetterVisibility(JsonAutoDetect.Visibility.NONE)
					.withIsGetterVisibility(JsonAutoDetect.Visibility.NONE)
					.withSetterVisibility(JsonAutoDetect.Visibility.NONE)
					.withCreatorVisibility(JsonAutoDetect.Visibility.NONE));
			mJacksonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			mJacksonMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			// Gives a null map key the empty name instead of the stock null-key handling, which
			// fails the write.
			mJacksonMapper.getSerializerProvider().setNullKeySerializer(new NullKeySerializer());
		}
		return mJacksonMapper;
	}

	/**
	 * Returns a new array holding first then second, so {1,2} and {3} give {1,2,3}; neither input
	 * is changed.
	 */
	public static byte[] combineByteArray(byte[] first, byte... second)
	{
		byte[] mixed = new byte[first.length + second.length];
		System.arraycopy(first, 0, mixed, 0, first.length);
		System.arraycopy(second, 0, mixed, first.length, second.length);
		return mixed;
	}

	/**
	 * Hashes the data bytes followed by the key bytes; data uses the platform default charset, so
	 * non-ASCII data hashes differently across platforms.
	 */
	public static String generateSha1Signature(String data, byte[] key)
	{
		return Encoder.sha1(combineByteArray(data.getBytes(), key));
	}

	public static byte[] compress(String input)
	{
		OutputStream out;
		ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
		try
		{
			// Wraps the output in zlib-format deflate.
			out = new DeflaterOutputStream(arrayOut);
			out.write(input.getBytes("UTF-8"));
			// Closing finishes the deflate stream; reading arrayOut before this would yield a
			// truncated result.
			out.close();
		}
		catch (IOException e)
		{
			logger.warn("Error compress bytes", e);
			return null;
		}
		return arrayOut.toByteArray();
	}

	public static String decompress(byte[] bytes)
	{
		// Undoes compress; input that is not valid zlib data fails inside read and ends in the
		// null return.
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(bytes));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[8192];
			int len;
			// Reads until read reports end of stream with -1, copying each chunk of up to 8192
			// bytes.
			while ((len = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, len);
			}
			// Decodes as UTF-8 to match the encoding used in compress.
			return new String(out.toByteArray(), "UTF-8");
		}
		catch (IOException e)
		{
			logger.warn("Error decompress bytes", e);
			return null;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				logger.warn("Error closing decompress stream", e);
			}
		}
	}

	public static <T> T cloneObject(T source)
	{
		// Uses the runtime class of source, so a null source throws NullPointerException here.
		return cloneObject(source, (Class<T>) source.getClass());
	}

	public static <T> T cloneObject(Object source, Class<T> type)
	{
		// The copy holds only what survives a JSON round trip with this mapper's field rules.
		return jsonDecode(jsonEncode(source), type);
	}

	public static <T> T jsonDecodeBytes(byte[] in, Class<T> clazz)
	{
		// Inflates first, then parses the JSON text into clazz.
		return jsonDecode(decompress(in), clazz);
	}

	public static <T> byte[] jsonEncodeBytes(T out)
	{
		return compress(jsonEncode(out));
	}

	public static <T> T jsonDecode(String encoded, Class<T> destClass)
	{
		try
		{
			// Catches IOException, which covers malformed JSON and type mismatches since Jackson's
			// processing exceptions extend it; the caller sees only null.
			return getJsonMapper().readValue(encoded, destClass);
		}
		catch (IOException e)
		{
			logger.error("Unable to decode json", e);
		}
		return null;
	}

	public static <T> String jsonEncode(T content)
	{
		try
		{
			return getJsonMapper().writeValueAsString(content);
		}
		catch (JsonProcessingException e)
		{
			logger.error("Unable to encode json", e);
		}
		return null;
	}

	public static <T> String jsonEncodePretty(T content)
	{
		try
		{
			return getJsonMapper().writerWithDefaultPrettyPrinter().writeValueAsString(content);
		}
		catch (JsonProcessingException e)
		{
			logger.error("Unable to encode json", e);
		}
		return null;
	}

	public static String md5(String input)
	{
		// Converts with the platform default charset.
		return md5(input.getBytes());
	}

	public static String md5(byte[] input)
	{
		try
		{
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(input);
			return toHex(m.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			logger.error("Generating md5 string error", e);
		}
		return null;
	}

	public static String sha1(String input)
	{
		// Converts with the platform default charset.
		return sha1(input.getBytes());
	}

	public static String sha1(byte[] input)
	{
		try
		{
			MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
			byte[] result = mDigest.digest(input);
			return toHex(result);
		}
		catch (NoSuchAlgorithmException e)
		{
			logger.error("Generating sha string error", e);
		}
		return null;
	}

	private static String toHex(byte[] bytes)
	{
		// Signum 1 keeps the value non-negative; BigInteger drops leading zero bytes, so the
		// padding below restores them.
		BigInteger bi = new BigInteger(1, bytes);
		String hex = bi.toString(16);
		// Example: bytes {0x00, 0x0f} give "f", so paddingLength is 4 - 1 = 3 and the "%03d"
		// format of 0 adds "000", giving "000f".
		int paddingLength = (bytes.length * 2) - hex.length();
		if (paddingLength > 0)
		{
			return String.format(Locale.US, "%0" + paddingLength + "d", 0) + hex;
		}
		else
		{
			return hex;
		}
	}

	public static String base64Encode(String input)
	{
		// Both directions use the platform default charset for string and byte conversion.
		return new String(Base64.encodeBase64(input.getBytes()));
	}

	public static String base64Decode(String input)
	{
		return new String(Base64.decodeBase64(input.getBytes()));
	}

	/**
	 * Replaces each element that is a map with a "$date" key by a Date, which cloneObject produces
	 * by re-encoding the map and decoding it through DateDeserializer, and recurses into other
	 * maps and collections.
	 */
	private static void deserializeDates(Collection<Object> collection)
	{
		if (collection instanceof List)
		{
			// Lists are edited in place through ListIterator.set, which is allowed during
			// iteration.
			for (ListIterator<Object> i = ((List<Object>) collection).listIterator(); i.hasNext(); )
			{
				Object o = i.next();
				if (o instanceof Map)
				{
					Map<Object, Object> m = (Map) o;
					if (m.containsKey("$date"))
					{
						i.set(cloneObject(o, Date.class));
					}
					else
					{
						deserializeDates(m);
					}
				}
				else if (o instanceof Collection)
				{
					deserializeDates((Collection<Object>) o);
				}
			}
		}
		else
		{
			// Other collections such as sets cannot replace an element in place, so they are
			// copied to a list, converted, then cleared and refilled.
			List<Object> list = new ArrayList<>(collection);
			deserializeDates(list);
			collection.clear();
			collection.addAll(list);
		}
	}

	/**
	 * Only values are examined; keys are never converted.
	 */
	private static void deserializeDates(Map<Object, Object> map)
	{
		for (Map.Entry<Object, Object> entry : map.entrySet())
		{
			if (entry.getValue() instanceof Map)
			{
				if (((Map) entry.getValue()).containsKey("$date"))
				{
					// setValue changes the value without a structural change, so the entry-set
					// iteration stays valid.
					entry.setValue(cloneObject(entry.getValue(), Date.class));
				}
				else
				{
					deserializeDates((Map<Object, Object>) entry.getValue());
				}
			}
			else if (entry.getValue() instanceof Collection)
			{
				deserializeDates((Collection<Object>) entry.getValue());
			}
		}
	}

	// -- Nested Classes ----------------------------------------------------------------------------------------------

	public static class NullKeySerializer extends StdSerializer<Object>
	{
		/**
		 * Registered as the null-key serializer, so it only runs for null map keys.
		 */
		public NullKeySerializer()
		{
			super(Object.class);
		}

		@Override
		public void serialize(Object nullKey, JsonGenerator jsonGenerator, SerializerProvider unused) throws IOException
		{
			jsonGenerator.writeFieldName("");
		}
	}

	/**
	 * Wraps only containers whose declared element or value type is Object, such as
	 * Map<String,Object> or a raw List, because only those leave $date objects as plain maps;
	 * typed containers keep the stock deserializer.
	 */
	public static class MapDeserializerModifier extends BeanDeserializerModifier
	{
		@Override
		public JsonDeserializer<?> modifyCollectionDeserializer(DeserializationConfig config, CollectionType type, BeanDescription beanDesc, JsonDeserializer<?> deserializer)
		{
			if (type.getContentType().getRawClass() == Object.class)
			{
				return new DateCompatibleCollectionDeserializer((CollectionDeserializer) deserializer);
			}
			return deserializer;
		}

		@Override
		public JsonDeserializer<?> modifyMapDeserializer(DeserializationConfig config, MapType type, BeanDescription beanDesc, JsonDeserializer<?> deserializer)
		{
			if (type.getContentType().getRawClass() == Object.class)
			{
				return new DateCompatibleMapDeserializer((MapDeserializer) deserializer);
			}
			return deserializer;
		}
	}

	/**
	 * Runs the normal map decode and then applies the $date conversion to the result.
	 */
	public static class DateCompatibleMapDeserializer extends MapDeserializer
	{
		public DateCompatibleMapDeserializer(MapDeserializer src)
		{
			super(src);
		}

		/**
		 * Jackson replaces a deserializer with the copy returned here once contextual parts are
		 * resolved; rewrapping keeps the date conversion, which a plain MapDeserializer copy would
		 * lose.
		 */
		@Override
		protected DateCompatibleMapDeserializer withResolved(final KeyDeserializer keyDeserializer,
				final TypeDeserializer typeDeserializer,
				final JsonDeserializer<?> contentDeserializer,
				final NullValueProvider nuller,
				final Set<String> ignorable)
		{
			return new DateCompatibleMapDeserializer(super.withResolved(keyDeserializer, typeDeserializer, contentDeserializer, nuller, ignorable));
		}

		@Override
		public Map<Object, Object> deserialize(final JsonParser parser, final DeserializationContext context) throws IOException
		{
			final Map<Object, Object> map = super.deserialize(parser, context);
			// Edits the decoded map in place, including nested maps and collections.
			deserializeDates(map);
			return map;
		}
	}

	/**
	 * Collection counterpart of DateCompatibleMapDeserializer.
	 */
	public static class DateCompatibleCollectionDeserializer extends CollectionDeserializer
	{
		public DateCompatibleCollectionDeserializer(CollectionDeserializer src)
		{
			super(src);
		}

		@Override
		protected DateCompatibleCollectionDeserializer withResolved(JsonDeserializer<?> dd,
				JsonDeserializer<?> vd, TypeDeserializer vtd, NullValueProvider nuller, Boolean unwrapSingle)
		{
			// Rewraps the resolved copy for the same reason as the map version.
			return new DateCompatibleCollectionDeserializer(super.withResolved(dd, vd, vtd, nuller, unwrapSingle));
		}

		@Override
		public Collection<Object> deserialize(final JsonParser parser, final DeserializationContext context) throws IOException
		{
			final Collection<Object> collection = super.deserialize(parser, context);
			deserializeDates(collection);
			return collection;
		}
	}

	/**
	 * Expects a JSON object whose "$date" field, found by searching the tree, holds the text; a
	 * failed parse on both patterns is logged and yields null.
	 */
	public static class DateDeserializer extends JsonDeserializer<Date>
	{
		@Override
		public Date deserialize(final JsonParser parser, final DeserializationContext context) throws IOException
		{
			// A new formatter on each call, because SimpleDateFormat is not thread-safe and the
			// mapper is shared.
			SimpleDateFormat modDateFormat = new SimpleDateFormat(MONGO_UTC_FORMAT, Locale.US);
			// Every Z becomes +0000 so a UTC suffix matches the Z offset pattern.
			String dateAsString = ((ObjectNode) parser.readValueAsTree()).findValue("$date").asText().replace("Z", "+0000");
			Date deserializedDate = null;
			try
			{
				deserializedDate = modDateFormat.parse(dateAsString);
			}
			catch (ParseException e)
			{
				modDateFormat = new SimpleDateFormat(MONGO_UTC_FORMAT2, Locale.US);
				try
				{
					deserializedDate = modDateFormat.parse(dateAsString);
				}
				catch (ParseException e1)
				{
					logger.error("Unable to deserialize json date", e1);
				}
			}
			return deserializedDate;
		}
	}

	/**
	 * Writes {"$date": text} in the pattern DateDeserializer tries first; no time zone is set, so
	 * the offset is that of the JVM default zone.
	 */
	public static class DateSerializer extends JsonSerializer<Date>
	{
		@Override
		public void serialize(Date date, JsonGenerator jgen, SerializerProvider provider) throws IOException
		{
			SimpleDateFormat df = new SimpleDateFormat(MONGO_UTC_FORMAT, Locale.US);
			jgen.writeStartObject();
			jgen.writeStringField("$date", df.format(date));
			jgen.writeEndObject();
		}
	}
}
