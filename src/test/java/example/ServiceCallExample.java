/*
 * main loads example.xml, takes its CommonSAO bean and invokes the service id sample.greet with a
 * name parameter. A success prints the result, while a ResponseCodeException prints its code and
 * message. GreetService is the handler, written against the ApplicationController interface.
 */
package example;

import com.paic.pafa.app.biz.ac.ApplicationController;
import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.pingan.nts.cfb.common.core.CommonSAO;
import com.pingan.nts.cfb.common.exception.InvalidParameterException;
import com.pingan.pafa.papp.exception.ResponseCodeException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Calls a sample service through CommonSAO, once with good input and once with the required name
 * left empty.
 */
public class ServiceCallExample {

	/**
	 * A null or blank name fails with InvalidParameterException before the model is built.
	 * channelJnlNo is echoed from the request, although main never sets it.
	 */
	public static class GreetService implements ApplicationController {
		public ServiceResponse handleRequest(ServiceRequest request) {
			String name = (String) request.getParameter("name");
			if (name == null || name.trim().length() == 0) {
				throw new InvalidParameterException("name is required");
			}
			Map<String, Object> model = new HashMap<String, Object>();
			model.put("greeting", "Hello, " + name);
			model.put("channelJnlNo", request.getParameter("channelJnlNo"));
			ServiceResponse resp = new ServiceResponse();
			resp.setModel(model);
			return resp;
		}
	}

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example.xml");
		CommonSAO sao = context.getBean(CommonSAO.class);
		// The empty name takes the error path.
		for (String name : new String[] { "Li Lei", "" }) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", name);
			try {
				System.out.println("result: " + sao.invoke("sample.greet", params));
			} catch (ResponseCodeException e) {
				System.out.println("error: " + e.getResponseCode() + " " + e.getResponseMsg());
			}
		}
		context.close();
	}
}
