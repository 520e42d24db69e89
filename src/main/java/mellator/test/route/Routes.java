/*
 * Polls /data/test for files ending in .ready_for_processing, reads each as ISO-8859-1 bytes,
 * splits it on every data element and prints which known text each element holds. Files are moved
 * to done on success or to error on failure.
 */
package mellator.test.route;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.w3c.dom.Element;

public class Routes extends RouteBuilder {

    public void configure() throws Exception {
	// Runs before from() because Camel needs builder-wide onException rules declared ahead of the
	// routes they cover.
	configureErrorHandling();

	from("file:/data/test?move=done&moveFailed=error&charset=iso-8859-1&include=.*\\.ready_for_processing")
		.routeId("camel-test")

		.log("Route starts")

		.to("log:###_DEBUG_###?showAll=true&multiline=true")

		.convertBodyTo(byte[].class, "iso-8859-1")

		.split(xpath("//data"))

			.to("log:###_DEBUG_SPLIT_###?showAll=true&multiline=true")

			.process(new Processor() {
				@Override
				public void process(final Exchange exchange)
					throws Exception
				{
					final Object body = exchange.getIn().getBody();

System.out.println("Type of body after split: " + body.getClass().getName());

					// getTextContent joins all descendant text, so <data><b>abc</b></data> still
					// matches abc.
					final String data = ((Element)body).getTextContent();

					if ("abc".equals(data)) {
						System.out.println("Found 'abc'");
					} else if ("xyz".equals(data)) {
						System.out.println("Found 'xyz'");
					} else if ("åäö".equals(data)) {
						System.out.println("Found 'åäö'");
					} else {
						System.out.println("No match detected for data: " + data);
					}
				}
			})

	;

    }



    private void configureErrorHandling()
    {
	// handled(false) rethrows after logging, so the file consumer sees a failure and applies
	// moveFailed.
	onException(Exception.class)
		.handled(false)
		.log(LoggingLevel.ERROR, "Unexpected exception!!!");
    }
}
