/*
 * Extends the shared configuration with a fixed save target, static access to the first dl element
 * of the shared XML document, and an HMAC-based license check. The dl accessors read and write
 * that element's text, creating it under the root when it is absent. verifyLicense derives a
 * nine-character code from the machine id and compares it with the supplied code.
 */
package DataTool;

import biz.Config;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class AppConfig extends Config
{
	public AppConfig( String fileName )
	{
		super( fileName );
	}

	@Override
	public final void save()
	{
		// The target name is fixed here rather than taken from the constructor argument.
		writeTo("config.xml");
	}

	public static void setIndexLocation( String locs )
	{
		// Only the first dl element is read or updated; if none exists, a new one is appended to
		// the document root.
		NodeList list = document.getElementsByTagName( "dl" );
		if ( list == null || list.getLength() == 0 )
		{
			Element element = document.createElement( "dl" );
			Element parent = document.getDocumentElement();
			parent.appendChild( element );

			Node cdata = document.createTextNode( String.valueOf( locs ) );
			element.appendChild( cdata );
		}
		else
		{
			Node node = list.item( 0 );
			node.setTextContent( String.valueOf( locs ) );
		}
	}

	public static String getIndexLocation()
	{
		// An absent dl element yields an empty string, which the license check treats as no
		// license stored.
		String fn = "";

		NodeList list = document.getElementsByTagName( "dl" );
		if ( list != null && list.getLength() != 0 )
		{
			Node node = list.item( 0 );
			fn = node.getTextContent();
		}

		return fn;
	}

	public final boolean verifyLicense( String key, String licenseCode )
	{
		try
		{
			SecretKeySpec secretKey = new SecretKeySpec( key.getBytes(), "HmacSHA256" );
			Mac mac = Mac.getInstance( "HmacSHA256" );
			mac.init( secretKey );

			String licInfo = Config.getMachineId();
			// The machine id is reversed before hashing, and the 32-byte HMAC-SHA256 digest is
			// Base64-encoded to 44 characters.
			licInfo = new StringBuffer(licInfo).reverse().toString();
			byte[] digest = mac.doFinal( licInfo.getBytes() );
			licInfo = Base64.getEncoder().encodeToString( digest );

			// Because the Base64 text is already 44 characters long, substring(3, 12) always takes
			// nine characters from the digest text.
			String licCode = (licInfo.trim() + "mitbsartu3i2134");
			licCode = licCode.substring(3, 12);

			boolean ret = licenseCode.equals(licCode);
			if ( !ret )
				return false;

			return true;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
	}
}
